/*
 * Keeps the app's local SQLite copy of locations, their menu options, offers, agenda entries,
 * tourism entries with zones, images, icons, highlights, text detail and per-entry TIEMPO_*,
 * MEDUSA and LIVE data, grid blocks, image formats and favourites. The schema is built in one pass
 * on a fresh install and brought forward block by block from older database versions. Writers come
 * in three kinds: plain inserts, updates keyed by id, and read-then-write upserts that parse the
 * stored FECHA_ACTUALIZACION and replace a row only when the incoming timestamp is strictly later.
 * Many setters stamp the device time as yyyy-MM-dd HH:mm:ss text into FECHA_* columns, and
 * matching getters return those strings. Readers build SQL around the given ids and filters and
 * copy each cursor row onto a model object, looking columns up by name.
 */
package com.daldenor.almeria.cad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import com.daldenor.almeria.clases.Agenda;
import com.daldenor.almeria.clases.AgendaImagen;
import com.daldenor.almeria.clases.AppLocalizaciones;
import com.daldenor.almeria.clases.AppLocalizacionesOpciones;
import com.daldenor.almeria.clases.Banner;
import com.daldenor.almeria.clases.Busqueda;
import com.daldenor.almeria.clases.Favorito;
import com.daldenor.almeria.clases.Oferta;
import com.daldenor.almeria.clases.Parrilla;
import com.daldenor.almeria.clases.ParrillaDetalle;
import com.daldenor.almeria.clases.Turistico;
import com.daldenor.almeria.clases.TuristicoDestacado;
import com.daldenor.almeria.clases.TuristicoDetalle;
import com.daldenor.almeria.clases.TuristicoDetalleDinamico;
import com.daldenor.almeria.clases.TuristicoIcono;
import com.daldenor.almeria.clases.TuristicoImagen;
import com.daldenor.almeria.clases.TuristicoZona;
import com.daldenor.almeria.otros.FuncionesVarias;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Each method first calls getWritableDatabase, which SQLiteOpenHelper opens once and then keeps,
 * so whichever method runs first creates or upgrades the file before its own SQL runs. The methods
 * share no other state: each builds its own ContentValues, formatter and cursors. No method wraps
 * its statements in a transaction, so each insert, update or delete commits on its own as soon as
 * it runs.
 */
public class BaseDatos extends SQLiteOpenHelper
{
    /**
     * File name handed to SQLiteOpenHelper; a different name would make the helper open or create
     * a separate, empty database file instead of this one.
     */
    private static final String DATABASE_NAME = "basedatos.db";
    /**
     * Schema version stored inside the file. SQLiteOpenHelper calls onCreate when no file exists
     * and onUpgrade with the stored number when it is lower than 3, so raising this value needs a
     * matching new block in onUpgrade.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Only records name and version in the helper; no file is opened or created until a method
     * first asks for the database, so constructing the object is cheap and never fails on schema
     * problems.
     */
    public BaseDatos(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the full version 3 schema in one pass, so its result has to match what onUpgrade
     * produces from versions 1 and 2; a column added here must also be added in onUpgrade. Tables
     * declared with INTEGER PRIMARY KEY reject a second insert of the same id, and
     * SQLiteDatabase.insert then returns -1 rather than throwing. APPCONTENIDOSTURISMO, its
     * images, icons, highlights and detail tables, and APPFAVORITOS have no key, so repeated
     * inserts keep duplicate rows. APPCONTENIDOSAGENDAIMAGENES keys on the agenda id, allowing a
     * single image row per agenda entry.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //Imagenes de app
        sqLiteDatabase.execSQL("CREATE TABLE APPIMAGENES (ID_APPIMAGENES INTEGER PRIMARY KEY, FECHA_ACTUALIZACION TEXT, FORMATO TEXT)");

        //Configuración de localización
        sqLiteDatabase.execSQL("CREATE TABLE APPLOCALIZACIONES (ID_APPLOCALIZACIONES INTEGER PRIMARY KEY, NOMBRE TEXT, ACTIVO INTEGER, ID_IMAGENCARGA INTEGER, FECHA_ACTUALIZACION_IMAGENCARGA TEXT, FILA_PRIMERA INTEGER, FILA_SEGUNDA INTEGER, FILA_TERCERA INTEGER, " +
                                                                "FECHA_ACTUALIZACION_IMAGENMENU TEXT, ID_BANNERINFERIOR INTEGER, BANNERINFERIOR_ENLACE INTEGER, BANNERINFERIOR_ENLACE_RUTA TEXT, " +
                                                                "FECHA_ACTUALIZACION_BANNERINFERIOR TEXT, FECHA_ACTUALIZACION TEXT, FECHA_CONSULTA TEXT, RUTA_METEO TEXT)");

        //Opciones de localización
        sqLiteDatabase.execSQL("CREATE TABLE APPLOCALIZACIONESOPCIONES (ID_APPLOCALIZACIONESOPCIONES INTEGER PRIMARY KEY, ID_APPLOCALIZACIONES INTEGER, NOMBRE TEXT, FILA INTEGER, COLUMNA INTEGER, TIPOINFORMACION INTEGER, ID_IMAGENPRINCIPAL INTEGER, " +
                                                                "ID_IMAGENPRINCIPALB INTEGER, ID_IMAGENSECUNDARIA INTEGER, ID_IMAGENSECUNDARIAB INTEGER, FECHA_ACTUALIZACION TEXT, FECHA_ACTUALIZACION_CONTENIDOS TEXT, " +
                                                                "FECHA_ACTUALIZACION_CONTENIDOS_IMG TEXT, FECHA_CONSULTA TEXT, NUEVO INTEGER, FECHA_ACTUALIZACION_PARRILLA TEXT, FECHA_ACTUALIZACION_CONTENIDO_DINAMICO TEXT)");

        //Información de ofertas
        sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSOFERTA (ID_OFERTA INTEGER PRIMARY KEY, ID_APPLOCALIZACIONES INTEGER, FECHA_FINALIZACION TEXT, PRECIO_VISUALIZADO REAL, DESCUENTO_VISUALIZADO REAL, ORDEN INTEGER, ID_IMAGENAPP INTEGER, DIRECCION_VIS INTEGER, DIR_NOMBRE_COMERCIAL TEXT, DIR_NOMBRE_COMERCIAL_VIS INTEGER, " +
                                                                "DIR_DIRECCION TEXT, DIR_DIRECCION_VIS INTEGER, DIR_LOCALIDAD TEXT, DIR_LOCALIDAD_VIS INTEGER, DIR_CP TEXT, DIR_CP_VIS INTEGER, DIR_MAPS_VIS INTEGER, DIR_MAPS_COOR_LONGITUD REAL, DIR_MAPS_COOR_LATITUD REAL, " +
                                                                "TITULO TEXT, ENLACE TEXT, DISTANCIA INTEGER, CATEGORIA INTEGER, DIR_LOCALIDAD_FILTRO TEXT, MUUD_UNIDADES_DISPONIBLES INTEGER, " +
                                                                "MUUD_FECHA_RECOGIDA_INICIO TEXT, MUUD_FECHA_RECOGIDA_FIN TEXT, MUUD_FECHA_OFERTA_FIN TEXT, MUUD_ULTIMA_FECHA_COMPRA TEXT)");

        //Información de agenda
        sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSAGENDA (ID_APPCONTENIDOSAGENDA INTEGER PRIMARY KEY, ID_APPLOCALIZACIONES INTEGER, ID_APPLOCALIZACIONESOPCIONES INTEGER, ID_IMAGEN INTEGER, " +
                                                                "TITULO TEXT, TEXTO TEXT, DIR_VIS INTEGER, DIR_DIRECCION TEXT, DIR_MAPS_VIS INTEGER, DIR_MAPS_COOR_LATITUD FLOAT, DIR_MAPS_COOR_LONGITUD FLOAT, ENLACE TEXT, " +
                                                                "FECHA_INICIO TEXT, FECHA_FIN TEXT, ACTIVO INTEGER, ORDEN INTEGER, DISTANCIA INTEGER, ID_APPCONTENIDOSAGENDACATEGORIA INTEGER, DIR_NOMBRE_COMERCIAL_VIS INTEGER, PRECIO REAL, " +
                                                                "DESCUENTO REAL, DIR_NOMBRE_COMERCIAL TEXT, DIR_LOCALIDAD TEXT, DIR_ENLACE_VIS INTEGER, ENLACE_TEXTO TEXT, " + "FECHA_ACTUALIZACION TEXT, FECHA_ACTUALIZACION_IMG TEXT)");

        //Zonas de Turismo
        sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSTURISMOZONAS (ID_APPCONTENIDOSTURISMOZONAS INTEGER PRIMARY KEY, ID_APPLOCALIZACIONES INTEGER, ID_APPLOCALIZACIONESOPCIONES INTEGER, ZONA TEXT, ACTIVO INTEGER)");

        //Información de turismo
        sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSTURISMO (ID_APPCONTENIDOSTURISMO INTEGER, ID_APPLOCALIZACIONES INTEGER, ID_APPLOCALIZACIONESOPCIONES INTEGER, ID_IMAGEN INTEGER, NOMBRE TEXT, " +
                "ID_APPCONTENIDOSTURISMOZONAS INTEGER, ZONA TEXT, TEXT_DESTACADO TEXT, DIR_VIS INTEGER, DIR_DIRECCION TEXT, DIR_MAP_VIS INTEGER, " +
                "DIR_MAPS_COOR_LATITUD REAL, DIR_MAPS_COOR_LONGITUD REAL, ENLACE TEXT, FECHA_INICIO TEXT, FECHA_FIN TEXT, ACTIVO INTEGER, ORDEN INTEGER, VALORACION INTEGER, DISTANCIA INTEGER, " +
                "DISTANCIA_OFERTAS INTEGER, FECHA_ACTUALIZACION TEXT, FECHA_ACTUALIZACION_IMG TEXT, FECHA_ACTUALIZACION_DETALLE TEXT, FECHA_ACTUALIZACION_DETALLE_IMG TEXT, " +
                "FECHA_CONSULTA TEXT)");

        //Imágenes de información turística
        sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSTURISMOIMAGENES (ID_APPCONTENIDOSTURISMO INTEGER, ID_IMAGEN INTEGER, ACTIVO INTEGER, ORDEN INTEGER, FECHA_ACTUALIZACION TEXT)");

        // Iconos de información de turismo
        sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSTURISMOICONOS (ID_APPCONTENIDOSTURISMO INTEGER, ID_IMAGEN INTEGER, ACTIVO INTEGER, ORDEN INTEGER, TEXTO TEXT, FECHA_ACTUALIZACION TEXT)");

        // Destacados
        sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSTURISMODESTACADOS (ID_APPCONTENIDOSTURISMODESTACADOS INTEGER, ID_APPCONTENIDOSTURISMO INTEGER, DESTACADO TEXT, ACTIVO INTEGER, ORDEN INTEGER, FECHA_ACTUALIZACION TEXT)");

        // Información de turismo de detalle
        sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSTURISMODETALLE (ID_APPCONTENIDOSTURISMO INTEGER, TEXTO TEXT, RUTATRESSESENTA TEXT, FECHA_ACTUALIZACION TEXT, RUTA_METEO TEXT)");

        //Parrilla de opciones
        sqLiteDatabase.execSQL("CREATE TABLE APPLOCALIZACIONESOPCIONESPARRILLA (ID_APPLOCALIZACIONESOPCIONESPARRILLA INTEGER PRIMARY KEY, ID_APPLOCALIZACIONES INTEGER, ID_APPLOCALIZACIONESOPCIONES INTEGER, TIPO_PARRILLA INTEGER, CONTENIDO_PARRILLA INTEGER, TITULO TEXT, TODAS INTEGER, ORDEN INTEGER)");

        //Parrilla de opciones con detalle
        sqLiteDatabase.execSQL("CREATE TABLE APPLOCALIZACIONESOPCIONESPARRILLADETALLE (ID_APPLOCALIZACIONESOPCIONESPARRILLADETALLE INTEGER PRIMARY KEY, ID_APPLOCALIZACIONESOPCIONESPARRILLA INTEGER, ID_APPLOCALIZACIONESOPCIONES INTEGER, " +
                "TIPO_INFORMACION INTEGER, ID_INFORMACION INTEGER, ORDEN TEXT, ESPECIFICO_BANNER_IMG INTEGER, ESPECIFICO_BANNER_DIR_MAPS_COOR_LONGITUD REAL, ESPECIFICO_BANNER_DIR_MAPS_COOR_LATITUD REAL, " +
                "ESPECIFICO_BANNER_DISTANCIA_VIS INTEGER, ESPECIFICO_BANNER_ENLACE TEXT, ESPECIFICO_BANNER_NAVEGADOR INTEGER, ESPECIFICO_BANNER_NAVEGADOR_TEXTO TEXT, " +
                "ESPECIFICO_VIDEO_ENLACE TEXT, ESPECIFICO_VIDEO_TEXTO TEXT, DISTANCIA INTEGER)");

        //Imagenes de agenda
        sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSAGENDAIMAGENES (ID_APPCONTENIDOSAGENDA INTEGER PRIMARY KEY, ID_IMAGEN INTEGER, ACTIVO INTEGER, ORDEN INTEGER, FECHA_ACTUALIZACION TEXT)");

        // Detalle dinámico (tiempos, medusas, live...)
        sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSTURISMODETALLEDINAMICO (ID_APPCONTENIDOSTURISMO INTEGER PRIMARY KEY, ID_APPLOCALIZACIONESOPCIONES INTEGER, " +
                                                                             " TIEMPO_ESTADO INTEGER, TIEMPO_ESTADO_B INTEGER, TIEMPO_ESTADO_C INTEGER, TIEMPO_ESTADO_D INTEGER, " +
                                                                             " TIEMPO_TEMPERATURA INTEGER, TIEMPO_TEMPERATURA_B INTEGER, TIEMPO_TEMPERATURA_C INTEGER, TIEMPO_TEMPERATURA_D INTEGER, " +
                                                                             " TIEMPO_VIENTO_VELOCIDAD INTEGER, TIEMPO_VIENTO_VELOCIDAD_B INTEGER, TIEMPO_VIENTO_VELOCIDAD_C INTEGER, TIEMPO_VIENTO_VELOCIDAD_D INTEGER, " +
                                                                             " TIEMPO_VIENTO_DIRECCION INTEGER, TIEMPO_VIENTO_DIRECCION_B INTEGER, TIEMPO_VIENTO_DIRECCION_C INTEGER, TIEMPO_VIENTO_DIRECCION_D INTEGER, " +
                                                                             " TIEMPO_BANDERA INTEGER, TIEMPO_BANDERA_B INTEGER, TIEMPO_BANDERA_C INTEGER, TIEMPO_BANDERA_D INTEGER, MEDUSA INTEGER, LIVE INTEGER, LIVE_ENLACE TEXT, LIVE_BANNER INTEGER, " +
                                                                             " LIVE_BANNER_IMG INTEGER, FECHA_ACTUALIZACION TEXT, FECHA_ACTUALIZACION_IMG TEXT, LIVE_BANNER_ENLACE TEXT, LIVE_BANNER_ENLACE_TEXTO TEXT, " +
                                                                             "LIVE_BANNER_ENLACE_NAVEGADOR INTEGER, ACCESO_BLOQUEADO INTEGER)");

        // Favoritos
        sqLiteDatabase.execSQL("CREATE TABLE APPFAVORITOS (ID_APPFAVORITOS INTEGER, ID_INFORMACION INTEGER, TIPO_INFORMACION INTEGER, FECHA TEXT, TITULO TEXT, LOCALIZACION TEXT, ID_IMAGEN INTEGER, ENLACE TEXT)");

        // Información de bloqueo para detalle dinámico
        sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSTURISMODETALLEDINAMICOACCESOBLOQUEADO (ID_APPCONTENIDOSTURISMO INTEGER PRIMARY KEY, ACCESO_BLOQUEADO INTEGER)");
    }

    /**
     * Blocks are tested against oldVersion and fall through rather than switch: a version 1
     * database runs both blocks in order, a version 2 database runs only the second, and both end
     * with the same tables and columns as a fresh version 3 file. newVersion is never read, so a
     * future schema version needs one more block placed after these, guarded on oldVersion so it
     * runs last and only once.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Everything that separates version 1 from version 2: two date columns on the options
        // table, both grid tables, the new offer and agenda columns, the agenda image table, the
        // dynamic detail table and favourites.
        if (oldVersion == 1)
        {
            // ALTER TABLE ADD COLUMN leaves every existing option row with NULL here; readers turn
            // that NULL into null through getString, and into 0 wherever getInt is used, until a
            // later write fills the column.
            sqLiteDatabase.execSQL("ALTER TABLE APPLOCALIZACIONESOPCIONES ADD COLUMN FECHA_ACTUALIZACION_PARRILLA TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE APPLOCALIZACIONESOPCIONES ADD COLUMN FECHA_ACTUALIZACION_CONTENIDO_DINAMICO TEXT");

            // Same definition as the grid table in onCreate; the two copies must be changed
            // together or upgraded and fresh installs would differ.
            sqLiteDatabase.execSQL("CREATE TABLE APPLOCALIZACIONESOPCIONESPARRILLA (ID_APPLOCALIZACIONESOPCIONESPARRILLA INTEGER PRIMARY KEY, ID_APPLOCALIZACIONES INTEGER, ID_APPLOCALIZACIONESOPCIONES INTEGER, TIPO_PARRILLA INTEGER, CONTENIDO_PARRILLA INTEGER, TITULO TEXT, TODAS INTEGER, ORDEN INTEGER)");
            // Grid detail table, again identical to onCreate, including ORDEN declared as TEXT,
            // which is why readers sort it with a cast to integer.
            sqLiteDatabase.execSQL("CREATE TABLE APPLOCALIZACIONESOPCIONESPARRILLADETALLE (ID_APPLOCALIZACIONESOPCIONESPARRILLADETALLE INTEGER PRIMARY KEY, ID_APPLOCALIZACIONESOPCIONESPARRILLA INTEGER, ID_APPLOCALIZACIONESOPCIONES INTEGER, TIPO_INFORMACION INTEGER, ID_INFORMACION INTEGER, ORDEN TEXT, ESPECIFICO_BANNER_IMG INTEGER, ESPECIFICO_BANNER_DIR_MAPS_COOR_LONGITUD REAL, ESPECIFICO_BANNER_DIR_MAPS_COOR_LATITUD REAL, ESPECIFICO_BANNER_DISTANCIA_VIS INTEGER, ESPECIFICO_BANNER_ENLACE TEXT, ESPECIFICO_BANNER_NAVEGADOR INTEGER, ESPECIFICO_BANNER_NAVEGADOR_TEXTO TEXT, ESPECIFICO_VIDEO_ENLACE TEXT, ESPECIFICO_VIDEO_TEXTO TEXT, DISTANCIA INTEGER)");

            // Seven offer columns are added one statement each, because SQLite's ALTER TABLE
            // accepts a single ADD COLUMN per statement; old offer rows get NULL in all of them.
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSOFERTA ADD COLUMN CATEGORIA INTEGER");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSOFERTA ADD COLUMN DIR_LOCALIDAD_FILTRO TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSOFERTA ADD COLUMN MUUD_UNIDADES_DISPONIBLES INTEGER");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSOFERTA ADD COLUMN MUUD_FECHA_RECOGIDA_INICIO TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSOFERTA ADD COLUMN MUUD_FECHA_RECOGIDA_FIN TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSOFERTA ADD COLUMN MUUD_FECHA_OFERTA_FIN TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSOFERTA ADD COLUMN MUUD_ULTIMA_FECHA_COMPRA TEXT");

            // Ten agenda columns added one by one; their position at the end of the table does not
            // matter because every reader finds columns by name with getColumnIndex.
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSAGENDA ADD COLUMN ID_APPCONTENIDOSAGENDACATEGORIA INTEGER");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSAGENDA ADD COLUMN DIR_NOMBRE_COMERCIAL_VIS INTEGER");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSAGENDA ADD COLUMN DIR_NOMBRE_COMERCIAL TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSAGENDA ADD COLUMN DIR_LOCALIDAD TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSAGENDA ADD COLUMN DIR_ENLACE_VIS INTEGER");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSAGENDA ADD COLUMN ENLACE_TEXTO TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSAGENDA ADD COLUMN FECHA_ACTUALIZACION TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSAGENDA ADD COLUMN FECHA_ACTUALIZACION_IMG TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSAGENDA ADD COLUMN PRECIO REAL");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSAGENDA ADD COLUMN DESCUENTO REAL");

            // Created with the agenda id as primary key, exactly as onCreate does, so only one
            // image row per agenda entry is possible on upgraded installs too.
            sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSAGENDAIMAGENES (ID_APPCONTENIDOSAGENDA INTEGER PRIMARY KEY, ID_IMAGEN INTEGER, ACTIVO INTEGER, ORDEN INTEGER, FECHA_ACTUALIZACION TEXT)");

            // Matches the onCreate definition except for ACCESO_BLOQUEADO, which the next block
            // adds; for a version 1 database this CREATE must run before that ALTER, otherwise the
            // ALTER would fail on a missing table and the upgrade would abort.
            sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSTURISMODETALLEDINAMICO (ID_APPCONTENIDOSTURISMO INTEGER PRIMARY KEY, ID_APPLOCALIZACIONESOPCIONES INTEGER, " +
                                                                                        " TIEMPO_ESTADO INTEGER, TIEMPO_ESTADO_B INTEGER, TIEMPO_ESTADO_C INTEGER, TIEMPO_ESTADO_D INTEGER, " +
                                                                                        " TIEMPO_TEMPERATURA INTEGER, TIEMPO_TEMPERATURA_B INTEGER, TIEMPO_TEMPERATURA_C INTEGER, TIEMPO_TEMPERATURA_D INTEGER, " +
                                                                                        " TIEMPO_VIENTO_VELOCIDAD INTEGER, TIEMPO_VIENTO_VELOCIDAD_B INTEGER, TIEMPO_VIENTO_VELOCIDAD_C INTEGER, TIEMPO_VIENTO_VELOCIDAD_D INTEGER, " +
                                                                                        " TIEMPO_VIENTO_DIRECCION INTEGER, TIEMPO_VIENTO_DIRECCION_B INTEGER, TIEMPO_VIENTO_DIRECCION_C INTEGER, TIEMPO_VIENTO_DIRECCION_D INTEGER, " +
                                                                                        " TIEMPO_BANDERA INTEGER, TIEMPO_BANDERA_B INTEGER, TIEMPO_BANDERA_C INTEGER, TIEMPO_BANDERA_D INTEGER, MEDUSA INTEGER, LIVE INTEGER, LIVE_ENLACE TEXT, LIVE_BANNER INTEGER, " +
                                                                                        " LIVE_BANNER_IMG INTEGER, FECHA_ACTUALIZACION TEXT, FECHA_ACTUALIZACION_IMG TEXT, LIVE_BANNER_ENLACE TEXT, LIVE_BANNER_ENLACE_TEXTO TEXT, LIVE_BANNER_ENLACE_NAVEGADOR INTEGER)");

            // Favourites table created without a key, as in onCreate, so the same item can be
            // stored more than once.
            sqLiteDatabase.execSQL("CREATE TABLE APPFAVORITOS (ID_APPFAVORITOS INTEGER, ID_INFORMACION INTEGER, TIPO_INFORMACION INTEGER, FECHA TEXT, TITULO TEXT, LOCALIZACION TEXT, ID_IMAGEN INTEGER, ENLACE TEXT)");
        }

        // The condition reduces to oldVersion <= 2, so it runs for version 1 right after the block
        // above has created the dynamic detail table, and for version 2 on its own.
        if (oldVersion == 1 || oldVersion <= 2)
        {
            // ADD COLUMN fails when the column already exists, so this statement must run exactly
            // once per database; the version test keeps version 3 files, which onCreate built with
            // the column, away from it.
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSTURISMODETALLEDINAMICO ADD COLUMN ACCESO_BLOQUEADO INTEGER");

            // Holds ACCESO_BLOQUEADO per content id in a table of its own;
            // borrarContenidosTurismoDetalleDinamico never touches it, so its rows outlive a
            // reload of the dynamic detail rows.
            sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSTURISMODETALLEDINAMICOACCESOBLOQUEADO (ID_APPCONTENIDOSTURISMO INTEGER PRIMARY KEY, ACCESO_BLOQUEADO INTEGER)");
        }
    }

    /**
     * Empties every table that onCreate defines, seventeen DELETE statements for seventeen CREATE
     * TABLE statements, while keeping the schema and stored version. Each statement commits on its
     * own, so an exception partway leaves the earlier tables empty and the later ones untouched.
     * Adding a table in onCreate without a DELETE here would leave its rows behind after this
     * call.
     */
    public void eliminarTodosDatos()
    {
        // Opening for writing creates or upgrades the file first if needed, so this works even on
        // a database that has never been opened.
        SQLiteDatabase db = this.getWritableDatabase();
       
        db.execSQL("DELETE FROM APPIMAGENES");
        db.execSQL("DELETE FROM APPLOCALIZACIONES");
        db.execSQL("DELETE FROM APPLOCALIZACIONESOPCIONES");
        db.execSQL("DELETE FROM APPCONTENIDOSOFERTA");
        db.execSQL("DELETE FROM APPCONTENIDOSAGENDA");
        db.execSQL("DELETE FROM APPCONTENIDOSTURISMOZONAS");
        db.execSQL("DELETE FROM APPCONTENIDOSTURISMO");
        db.execSQL("DELETE FROM APPCONTENIDOSTURISMOIMAGENES");
        db.execSQL("DELETE FROM APPCONTENIDOSTURISMOICONOS");
        db.execSQL("DELETE FROM APPCONTENIDOSTURISMODESTACADOS");
        db.execSQL("DELETE FROM APPCONTENIDOSTURISMODETALLE");
        db.execSQL("DELETE FROM APPLOCALIZACIONESOPCIONESPARRILLA");
        db.execSQL("DELETE FROM APPLOCALIZACIONESOPCIONESPARRILLADETALLE");
        db.execSQL("DELETE FROM APPCONTENIDOSAGENDAIMAGENES");
        db.execSQL("DELETE FROM APPCONTENIDOSTURISMODETALLEDINAMICO");
        // Favourites are cleared as well, so items the user saved do not survive this call.
        db.execSQL("DELETE FROM APPFAVORITOS");
        // The separate ACCESO_BLOQUEADO table is emptied last; after this,
        // existeAppContenidosTurismoDetalleDinamicoAccesoBloqueado returns false for every id.
        db.execSQL("DELETE FROM APPCONTENIDOSTURISMODETALLEDINAMICOACCESOBLOQUEADO");
    }

    /**
     * Writes isBloqueado into ACCESO_BLOQUEADO of the dynamic detail row, not into the separate
     * APPCONTENIDOSTURISMODETALLEDINAMICOACCESOBLOQUEADO table. When no dynamic row exists for the
     * id, update matches zero rows and nothing is stored anywhere, with no error reported.
     */
    public void actualizarAppContenidosTurismoDetalleDinamicoAccesoBloqueado(int idAppContenidosTurismo, int isBloqueado)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values  = new ContentValues();
        values.put("ACCESO_BLOQUEADO", isBloqueado);

        // The id is appended to the WHERE text instead of bound; the null last argument means
        // there are no placeholders to fill.
        db.update("APPCONTENIDOSTURISMODETALLEDINAMICO", values, "ID_APPCONTENIDOSTURISMO = " + idAppContenidosTurismo, null);
    }



    /**
     * Rewrites only the three BANNERINFERIOR columns of one location and leaves
     * FECHA_ACTUALIZACION_BANNERINFERIOR as it was; actualizarFechaActualizacionBannerInferior
     * stamps that date separately. A location id that is not stored updates nothing and raises no
     * error, so this never creates a row.
     */
    public void actualizarBanner(AppLocalizaciones appLocalizaciones) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues valores = new ContentValues();

        valores.put("ID_BANNERINFERIOR", appLocalizaciones.getIdBannerInferior());
        valores.put("BANNERINFERIOR_ENLACE", appLocalizaciones.getBannerInferiorEnlace());
        valores.put("BANNERINFERIOR_ENLACE_RUTA", appLocalizaciones.getBannerInferiorEnlaceRuta());

        db.update("APPLOCALIZACIONES", valores, "ID_APPLOCALIZACIONES = " + appLocalizaciones.getIdAppLocalizaciones(), null);
    }

    /**
     * Overwrites the location's configuration columns from the object, but none of the FECHA_*
     * columns, so stored update and query stamps survive; each of those is refreshed by its own
     * actualizarFecha* method. It never inserts: comprobarExisteLocalizacion and
     * insertarAppLocalizaciones cover a location that is not stored yet.
     */
    public void atualizarLocalizaciones(AppLocalizaciones appLocalizaciones) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues valores = new ContentValues();
        valores.put("NOMBRE", appLocalizaciones.getNombre());
        valores.put("ACTIVO", appLocalizaciones.getActivo());
        valores.put("ID_IMAGENCARGA", appLocalizaciones.getIdImagenCarga());
        valores.put("FILA_PRIMERA", appLocalizaciones.getFilaPrimera());
        valores.put("FILA_SEGUNDA", appLocalizaciones.getFilaSegunda());
        valores.put("FILA_TERCERA", appLocalizaciones.getFilaTercera());
        valores.put("ID_BANNERINFERIOR", appLocalizaciones.getIdBannerInferior());
        valores.put("BANNERINFERIOR_ENLACE", appLocalizaciones.getBannerInferiorEnlace());
        valores.put("BANNERINFERIOR_ENLACE_RUTA", appLocalizaciones.getBannerInferiorEnlaceRuta());
        valores.put("RUTA_METEO", appLocalizaciones.getRutaMeteo());

        // Matches on the location id taken from the same object, so the object must carry the id
        // of an existing row.
        db.update("APPLOCALIZACIONES", valores, "ID_APPLOCALIZACIONES = " + appLocalizaciones.getIdAppLocalizaciones(), null);
    }

    /**
     * Stamps the current device time, in the device's default time zone, into FECHA_ACTUALIZACION
     * of one location. The pattern quotes the space as a literal and uses a 24-hour clock, so five
     * past two in the afternoon with nine seconds becomes 14:05:09 after the date part.
     */
    public void actualizarFechaActualizacion(int id) {
        SQLiteDatabase db = getWritableDatabase();

        // A new SimpleDateFormat is built per call, so no formatter instance is shared between
        // threads; every stamping method in this class repeats the same pattern, which the upserts
        // later split on the space, the dashes and the colons.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION", dateFormat.format(date));

        db.update("APPLOCALIZACIONES", valores, "ID_APPLOCALIZACIONES = " + id, null);
    }

    /**
     * Same stamping as actualizarFechaActualizacion, but on FECHA_ACTUALIZACION_BANNERINFERIOR,
     * the value that obtenerBanner and obtenerFechaActualizacionBannerInferior read back.
     */
    public void actualizarFechaActualizacionBannerInferior(int id) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_BANNERINFERIOR", dateFormat.format(date));

        db.update("APPLOCALIZACIONES", valores, "ID_APPLOCALIZACIONES = " + id, null);
    }

    /**
     * Stamps the current time into FECHA_ACTUALIZACION_DETALLE of every APPCONTENIDOSTURISMO row
     * with this id; the table has no key, so duplicate rows for one id all change together.
     * obtenerFechaDetalleContenidoTurismo returns this value.
     */
    public void actualizarFechaActualizacionDetalleContenidosTurismo(int id) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_DETALLE", dateFormat.format(date));

        db.update("APPCONTENIDOSTURISMO", valores, "ID_APPCONTENIDOSTURISMO = " + id, null);
    }

    /**
     * Stamps one option's FECHA_ACTUALIZACION_CONTENIDOS with the device time;
     * obtenerFechaActualizacionContenidos returns it, and
     * insertarActualizarAppLocalizacionesOpciones never overwrites it on later updates.
     */
    public void actualizarFechaActualizacionContenidosLocalizacionesOpciones(int id) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_CONTENIDOS", dateFormat.format(date));

        db.update("APPLOCALIZACIONESOPCIONES", valores, "ID_APPLOCALIZACIONESOPCIONES = " + id, null);
    }

    /**
     * Unlike the id-based stamp above, passes null as the WHERE clause, so every row of
     * APPLOCALIZACIONESOPCIONES receives the same text, and the instant comes from the caller
     * instead of now. date must be non-null because format is called on it.
     */
    public void actualizarFechaActualizacionContenidos(Date date) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_CONTENIDOS", dateFormat.format(date));

        db.update("APPLOCALIZACIONESOPCIONES", valores, null, null);
    }

    /**
     * Per-option stamp of FECHA_ACTUALIZACION_CONTENIDO_DINAMICO, the column
     * obtenerFechaActualizacionContenidosDinamico reads back; an unknown id updates nothing.
     */
    public void actualizarFechaActualizacionContenidosDinamicoLocalizacionesOpciones(int id) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_CONTENIDO_DINAMICO", dateFormat.format(date));

        db.update("APPLOCALIZACIONESOPCIONES", valores, "ID_APPLOCALIZACIONESOPCIONES = " + id, null);
    }

    /**
     * All-rows variant of the dynamic content stamp, using the caller's date; with no options
     * stored it updates zero rows and returns silently.
     */
    public void actualizarFechaActualizacionTodosContenidosDinamicoLocalizacionesOpciones(Date date) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_CONTENIDO_DINAMICO", dateFormat.format(date));

        db.update("APPLOCALIZACIONESOPCIONES", valores, null, null);
    }

    /**
     * Per-option stamp of FECHA_ACTUALIZACION_PARRILLA, the value
     * obtenerFechaActualizacionParrilla returns.
     */
    public void actualizarFechaActualizacionParrillaLocalizacionesOpciones(int id) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_PARRILLA", dateFormat.format(date));

        db.update("APPLOCALIZACIONESOPCIONES", valores, "ID_APPLOCALIZACIONESOPCIONES = " + id, null);
    }


    /**
     * Stamps FECHA_ACTUALIZACION_IMAGENCARGA of one location with the device time;
     * obtenerFechaActualizacionImagenCarga reads it back.
     */
    public void actualizarFechaActualizacionImagenCarga(int id) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_IMAGENCARGA", dateFormat.format(date));

        db.update("APPLOCALIZACIONES", valores, "ID_APPLOCALIZACIONES = " + id, null);
    }

    /**
     * Stamps FECHA_ACTUALIZACION_IMAGENMENU of one location; obtenerFechaActualizacionImagenMenu
     * reads it back.
     */
    public void actualizarFechaActualizacionImagenMenu(int id) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_IMAGENMENU", dateFormat.format(date));

        db.update("APPLOCALIZACIONES", valores, "ID_APPLOCALIZACIONES = " + id, null);
    }

    /**
     * Stamps FECHA_CONSULTA on the location row itself; the options table and the tourism table
     * each have a FECHA_CONSULTA column of their own, set by the methods that follow.
     */
    public void actualizarFechaConsulta(int id) {
        SQLiteDatabase db = getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_CONSULTA", dateFormat.format(date));

        db.update("APPLOCALIZACIONES", valores, "ID_APPLOCALIZACIONES = " + id, null);
    }

    /**
     * Stamps FECHA_CONSULTA of one option; obtenerFechaConsulta reads this option column, not the
     * location one.
     */
    public void actualizarFechaConsultaLocalizacionesOpciones(int id) {
        SQLiteDatabase db = getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_CONSULTA", dateFormat.format(date));

        db.update("APPLOCALIZACIONESOPCIONES", valores, "ID_APPLOCALIZACIONESOPCIONES = " + id, null);
    }

    /**
     * Writes the caller's date into FECHA_CONSULTA of all options at once, with no WHERE clause.
     */
    public void actualizarFechaConsultaTodasLocalizacionesOpciones(Date date) {
        SQLiteDatabase db = getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");

        ContentValues valores = new ContentValues();
        valores.put("FECHA_CONSULTA", dateFormat.format(date));

        db.update("APPLOCALIZACIONESOPCIONES", valores, null, null);
    }


    /**
     * Stamps FECHA_CONSULTA on every APPCONTENIDOSTURISMO row with this id;
     * obtenerFechaConsultaContenidoTurismo reads the first of them back.
     */
    public void actualizarFechaConsultaContenidoTurismo(int id) {
        SQLiteDatabase db = getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_CONSULTA", dateFormat.format(date));

        db.update("APPCONTENIDOSTURISMO", valores, "ID_APPCONTENIDOSTURISMO = " + id, null);
    }

    /**
     * Stores the caller's NUEVO value for one option exactly as given; nothing here limits it to
     * particular values.
     */
    public void actualizarNuevoLocalizacionesOpciones(int id, int nuevo) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues valores = new ContentValues();
        valores.put("NUEVO", nuevo);

        db.update("APPLOCALIZACIONESOPCIONES", valores, "ID_APPLOCALIZACIONESOPCIONES = " + id, null);

    }

    /**
     * Rewrites every column of a tourism entry, the id columns included, matching on the three ids
     * together, so an entry stored under a different location or option is not touched. Values
     * come straight from the object, so any FECHA_* field left null there writes NULL over the
     * stored date. A missing row is not inserted.
     */
    public void actualizarTuristico(Turistico turistico) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues valores = new ContentValues();
        valores.put("ID_APPLOCALIZACIONES", turistico.getIdAppLocalizaciones());
        valores.put("ID_APPCONTENIDOSTURISMO", turistico.getIdAppContenidosTurismo());
        valores.put("ID_APPLOCALIZACIONESOPCIONES", turistico.getIdAppLocalizacionesOpciones());
        valores.put("ID_IMAGEN", turistico.getIdImagen());
        valores.put("NOMBRE", turistico.getNombre());
        valores.put("ID_APPCONTENIDOSTURISMOZONAS", turistico.getIdAppContenidosTurismoZonas());
        valores.put("ZONA", turistico.getZona());
        valores.put("TEXT_DESTACADO", turistico.getTextoDestacado());
        valores.put("DIR_VIS", turistico.getDirVis());
        valores.put("DIR_DIRECCION", turistico.getDirDireccion());
        valores.put("DIR_MAP_VIS", turistico.getDirMapsVis());
        valores.put("DIR_MAPS_COOR_LATITUD", turistico.getDirMapsCoorLatitud());
        valores.put("DIR_MAPS_COOR_LONGITUD", turistico.getDirMapsCoorLongitud());
        valores.put("ACTIVO", turistico.getActivo());
        valores.put("ORDEN", turistico.getOrden());
        valores.put("VALORACION", turistico.getValoracion());
        valores.put("DISTANCIA", turistico.getDistancia());
        valores.put("DISTANCIA_OFERTAS", turistico.getDistanciaOfertas());
        valores.put("FECHA_ACTUALIZACION", turistico.getFechaActualizacion());
        valores.put("FECHA_ACTUALIZACION_IMG", turistico.getFechaActualizacionImg());
        valores.put("FECHA_ACTUALIZACION_DETALLE", turistico.getFechaActualizacionDetalle());
        valores.put("FECHA_ACTUALIZACION_DETALLE_IMG", turistico.getFechaActaulizacionDetalleImg());
        valores.put("FECHA_CONSULTA", turistico.getFechaConsulta());

        db.update("APPCONTENIDOSTURISMO", valores, "ID_APPCONTENIDOSTURISMO = " + turistico.getIdAppContenidosTurismo()
                + " AND ID_APPLOCALIZACIONES = " + turistico.getIdAppLocalizaciones()
                + " AND ID_APPLOCALIZACIONESOPCIONES = " + turistico.getIdAppLocalizacionesOpciones(), null);

    }

    /**
     * Deletes every agenda row of a location across all of its options; rows in
     * APPCONTENIDOSAGENDAIMAGENES are not touched.
     */
    public void borrarContenidosAgenda(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("APPCONTENIDOSAGENDA", "ID_APPLOCALIZACIONES = " + id, null);
    }

    /**
     * Deletes all offers of a location; because ID_OFERTA is the primary key, reinserting the same
     * offer ids with insertarAppContenidosOferta only succeeds after this removal.
     */
    public void borrarContenidosOferta(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("APPCONTENIDOSOFERTA", "ID_APPLOCALIZACIONES = " + id, null);
    }

    /**
     * Matches on the option id, not the grid id, so every grid block of the option is removed; the
     * grid detail rows need borrarContenidosParrillaDetalle as a separate call.
     */
    public void borrarContenidosParrilla(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("APPLOCALIZACIONESOPCIONESPARRILLA", "ID_APPLOCALIZACIONESOPCIONES = " + id, null);
    }

    /**
     * Grid detail rows are also removed by option id; neither grid delete calls the other, so
     * clearing both needs both calls.
     */
    public void borrarContenidosParrillaDetalle(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("APPLOCALIZACIONESOPCIONESPARRILLADETALLE", "ID_APPLOCALIZACIONESOPCIONES = " + id, null);
    }

    /**
     * Removes the option's dynamic detail rows, which frees their content ids for a new insert;
     * the separate ACCESO_BLOQUEADO table keyed by the same ids is left intact.
     */
    public void borrarContenidosTurismoDetalleDinamico(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("APPCONTENIDOSTURISMODETALLEDINAMICO", "ID_APPLOCALIZACIONESOPCIONES = " + id, null);
    }

    /**
     * Drops one image's format record; afterwards obtenerFormatoImagen finds no row for the id and
     * returns its initial value, and insertarAppImagenes can store the id again.
     */
    public void borrarImagen(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("APPIMAGENES", "ID_APPIMAGENES = " + id, null);
    }

    /**
     * A favourite is identified by the pair TIPO_INFORMACION and ID_INFORMACION, not by
     * ID_APPFAVORITOS. The table has no key, so every duplicate of the pair goes in one call; the
     * result is true when at least one row was removed.
     */
    public boolean borrarFavorito(int id, int tipoInformacion) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete("APPFAVORITOS", "TIPO_INFORMACION = " + tipoInformacion + " AND ID_INFORMACION = " + id, null) > 0;

    }

    /**
     * Opens a cursor, lets getCount run the query to the end, and closes the cursor before
     * returning, so the answer is true when at least one location row has this id.
     */
    public boolean comprobarExisteLocalizacion(int id) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT ID_APPLOCALIZACIONES FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + id, null);
        boolean existe = cursor.getCount() > 0;
        cursor.close();
        return existe;
    }

    /**
     * A null WHERE deletes every favourite; delete returns the number of removed rows, so calling
     * it on an already empty table yields false.
     */
    public boolean eliminarFavoritos() {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete("APPFAVORITOS", null, null) > 0;
    }

    /**
     * Copies every agenda column, the ones added for version 2 included, into a new row.
     * ID_APPCONTENIDOSAGENDA is the primary key, so inserting an id already present fails inside
     * insert, which returns -1 and is ignored here; borrarContenidosAgenda clears the location's
     * rows beforehand.
     */
    public void insertarAppContenidosAgenda(Agenda agenda) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("ID_APPCONTENIDOSAGENDA", agenda.getIdAppContenidosAgenda());
        valores.put("ID_APPLOCALIZACIONES", agenda.getIdAppLocalizaciones());
        valores.put("ID_APPLOCALIZACIONESOPCIONES", agenda.getIdAppLocalizacionesOpciones());
        valores.put("ID_IMAGEN", agenda.getIdImagen());
        valores.put("TITULO", agenda.getTitulo());
        valores.put("TEXTO", agenda.getTexto());
        valores.put("DIR_VIS", agenda.getDirVis());
        valores.put("DIR_DIRECCION", agenda.getDirDirecciones());
        valores.put("DIR_MAPS_VIS", agenda.getDirMapsVis());
        valores.put("DIR_MAPS_COOR_LATITUD", agenda.getDirMaspCoorLatitud());
        valores.put("DIR_MAPS_COOR_LONGITUD", agenda.getDirMapsCoorLongitud());
        valores.put("ENLACE", agenda.getEnlace());
        valores.put("FECHA_INICIO", agenda.getFechaInicio());
        valores.put("FECHA_FIN", agenda.getFechaFin());
        valores.put("ACTIVO", agenda.getActivo());
        valores.put("ORDEN", agenda.getOrden());
        valores.put("DISTANCIA", agenda.getDistancia());
        valores.put("ID_APPCONTENIDOSAGENDACATEGORIA", agenda.getIdAppContenidosAgendaCategoria());
        valores.put("DIR_NOMBRE_COMERCIAL_VIS", agenda.getDirNombreComercialVis());
        valores.put("DIR_NOMBRE_COMERCIAL", agenda.getDirNombreComercial());
        valores.put("DIR_LOCALIDAD", agenda.getDirLocalidad());
        valores.put("DIR_ENLACE_VIS", agenda.getDirEnlaceVis());
        valores.put("ENLACE_TEXTO", agenda.getEnlaceTexto());
        valores.put("FECHA_ACTUALIZACION", agenda.getFechaActualizacion());
        valores.put("FECHA_ACTUALIZACION_IMG", agenda.getFechaActualizacionImg());
        valores.put("PRECIO", agenda.getPrecio());
        valores.put("DESCUENTO", agenda.getDescuento());
        // The result of insert is discarded, so a rejected duplicate leaves the older row in place
        // without any sign to the caller.
        db.insert("APPCONTENIDOSAGENDA", null, valores);
    }

    /**
     * Stores one ACCESO_BLOQUEADO value per content id in the separate table. The content id is
     * the primary key, so a second insert for the same id returns -1 and keeps the first value;
     * existeAppContenidosTurismoDetalleDinamicoAccesoBloqueado tells whether a row is already
     * there.
     */
    public void insertarAppContenidosTurismoDetalleDinamicoAccesoBloqueado(int id, int accesoBloqueado) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("ID_APPCONTENIDOSTURISMO", id);
        valores.put("ACCESO_BLOQUEADO", accesoBloqueado);
        db.insert("APPCONTENIDOSTURISMODETALLEDINAMICOACCESOBLOQUEADO", null, valores);
    }

    /**
     * The agenda id is this table's primary key, so only the first image inserted for an agenda
     * entry is kept; later ones for the same entry are rejected by insert with -1.
     */
    public void insertarAppContenidosAgendaImagen(AgendaImagen imagen) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("ID_APPCONTENIDOSAGENDA", imagen.getIdAppContenidosAgenda());
        valores.put("ID_IMAGEN", imagen.getIdImagen());
        valores.put("ACTIVO", imagen.getActivo());
        valores.put("ORDEN", imagen.getOrden());
        valores.put("FECHA_ACTUALIZACION", imagen.getFechaActualizacion());
        db.insert("APPCONTENIDOSAGENDAIMAGENES", null, valores);
    }

    /**
     * Writes all offer columns, including the version 2 CATEGORIA, DIR_LOCALIDAD_FILTRO and MUUD_*
     * columns. ID_OFERTA is the primary key, so an offer already present is rejected rather than
     * replaced; borrarContenidosOferta removes a location's offers first.
     */
    public void insertarAppContenidosOferta(Oferta oferta) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("ID_OFERTA", oferta.getIdOferta());
        valores.put("ID_APPLOCALIZACIONES", oferta.getIdAppLocalizaciones());
        valores.put("FECHA_FINALIZACION", oferta.getFechaFinalizacion());
        valores.put("PRECIO_VISUALIZADO", oferta.getPrecioVisualizado());
        valores.put("DESCUENTO_VISUALIZADO", oferta.getDescuentoVisualizado());
        valores.put("ORDEN", oferta.getOrden());
        valores.put("ID_IMAGENAPP", oferta.getIdImagenApp());
        valores.put("DIRECCION_VIS", oferta.isDireccionVis());
        valores.put("DIR_NOMBRE_COMERCIAL", oferta.getDirNombreComercial());
        valores.put("DIR_NOMBRE_COMERCIAL_VIS",oferta.isDirNombreComercialVis());
        valores.put("DIR_DIRECCION", oferta.getDirDireccion());
        valores.put("DIR_DIRECCION_VIS", oferta.isDirDireccionVis());
        valores.put("DIR_LOCALIDAD", oferta.getDirLocalidad());
        valores.put("DIR_LOCALIDAD_VIS", oferta.isDirLocalidadVis());
        valores.put("DIR_CP", oferta.getDirCp());
        valores.put("DIR_CP_VIS", oferta.isDirCpVis());
        valores.put("DIR_MAPS_VIS", oferta.isDirMapsVis());
        valores.put("DIR_MAPS_COOR_LONGITUD", oferta.getDirMapsCoorLongitud());
        valores.put("DIR_MAPS_COOR_LATITUD", oferta.getDirMapsCoorLatitud());
        valores.put("ENLACE", oferta.getEnlace());
        valores.put("TITULO", oferta.getTitulo());
        valores.put("DISTANCIA",oferta.getDistancia());
        valores.put("CATEGORIA",oferta.getCategoria());
        valores.put("DIR_LOCALIDAD_FILTRO",oferta.getDirLocalidadFiltro());
        valores.put("MUUD_UNIDADES_DISPONIBLES", oferta.getMuudUnidadesDisponibles());
        valores.put("MUUD_FECHA_RECOGIDA_INICIO", oferta.getMuudFechaRecogidaInicio());
        valores.put("MUUD_FECHA_RECOGIDA_FIN", oferta.getMuudFechaRecogidaFin());
        valores.put("MUUD_FECHA_OFERTA_FIN", oferta.getMuudFechaOfertaFin());
        valores.put("MUUD_ULTIMA_FECHA_COMPRA", oferta.getMuudUltimaFechaCompra());


        // insert returns -1 on a duplicate id and that value is dropped, so the stored offer stays
        // unchanged.
        db.insert("APPCONTENIDOSOFERTA", null, valores);
    }



   /**
    * Unlike atualizarLocalizaciones, also writes every FECHA_* column from the object.
    * ID_APPLOCALIZACIONES is the primary key, so a second insert of the same location is rejected
    * with -1 and the stored row stays as it was.
    */
   public void insertarAppLocalizaciones(AppLocalizaciones appLocalizaciones){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID_APPLOCALIZACIONES", appLocalizaciones.getIdAppLocalizaciones());
        values.put("NOMBRE", appLocalizaciones.getNombre());
        values.put("ACTIVO", appLocalizaciones.getActivo());
        values.put("ID_IMAGENCARGA", appLocalizaciones.getIdImagenCarga());
        values.put("FECHA_ACTUALIZACION_IMAGENCARGA", appLocalizaciones.getFechaActualizacionImagenCarga());
        values.put("FILA_PRIMERA", appLocalizaciones.getFilaPrimera());
        values.put("FILA_SEGUNDA", appLocalizaciones.getFilaSegunda());
        values.put("FILA_TERCERA", appLocalizaciones.getFilaTercera());        
        values.put("FECHA_ACTUALIZACION_IMAGENMENU", appLocalizaciones.getFechaActualizacionImagenMenu());
        values.put("ID_BANNERINFERIOR", appLocalizaciones.getIdBannerInferior());
        values.put("BANNERINFERIOR_ENLACE", appLocalizaciones.getBannerInferiorEnlace());        
        values.put("BANNERINFERIOR_ENLACE_RUTA", appLocalizaciones.getBannerInferiorEnlaceRuta());
        values.put("FECHA_ACTUALIZACION_BANNERINFERIOR", appLocalizaciones.getFechaActualizacionBannerInferior());
        values.put("FECHA_ACTUALIZACION", appLocalizaciones.getFechaActualizacion());
        values.put("FECHA_CONSULTA", appLocalizaciones.getFechaConsulta());
        values.put("RUTA_METEO", appLocalizaciones.getRutaMeteo());
        
        db.insert("APPLOCALIZACIONES", null, values);
    }
   
   /**
    * Plain insert of all option columns. insertarActualizarAppLocalizacionesOpciones fills the
    * FECHA_* fields before calling it for an option that is not stored yet; a repeated id is
    * rejected by the primary key.
    */
   public void insertarAppLocalizacionesOpciones(AppLocalizacionesOpciones opcion){
       SQLiteDatabase db = this.getWritableDatabase();
       ContentValues values = new ContentValues();
       values.put("ID_APPLOCALIZACIONESOPCIONES", opcion.getIdAppLocalizacionesOpciones());
       values.put("ID_APPLOCALIZACIONES", opcion.getIdAppLocalizaciones());
       values.put("NOMBRE", opcion.getNombre());
       values.put("FILA", opcion.getFila());
       values.put("COLUMNA", opcion.getColumna());       
       values.put("TIPOINFORMACION", opcion.getTipoInformacion());
       values.put("ID_IMAGENPRINCIPAL", opcion.getIdImagenPrincipal());
       values.put("ID_IMAGENPRINCIPALB", opcion.getIdImagenPrincipalB());
       values.put("ID_IMAGENSECUNDARIA", opcion.getIdImagenSecundaria());       
       values.put("ID_IMAGENSECUNDARIAB", opcion.getIdImagenSecundariaB());
       values.put("FECHA_ACTUALIZACION", opcion.getFechaActualizacion());
       values.put("FECHA_ACTUALIZACION_CONTENIDOS", opcion.getFechaActualizacionContenidos());       
       values.put("FECHA_ACTUALIZACION_CONTENIDOS_IMG", opcion.getFechaActualizacionContenidosImg());
       values.put("FECHA_CONSULTA", opcion.getFechaConsulta());
       values.put("FECHA_ACTUALIZACION_PARRILLA", opcion.getFechaActualizacionParrilla());       
       values.put("FECHA_ACTUALIZACION_CONTENIDO_DINAMICO", opcion.getFechaActualizacionContenidoDinamico());
       values.put("NUEVO", opcion.getNuevo());
       db.insert("APPLOCALIZACIONESOPCIONES", null, values);  
   }
   
   /**
    * Writes the same columns into the same table as insertarParrilla; the grid id is the key, so a
    * block already stored is not replaced.
    */
   public void insertarAppLocalizacionesOpcionesParrilla(Parrilla parrilla){
       SQLiteDatabase db = this.getWritableDatabase();
       ContentValues values = new ContentValues();
       values.put("ID_APPLOCALIZACIONESOPCIONESPARRILLA", parrilla.getIdAppLocalizacionesOpcionesParrilla());
       values.put("ID_APPLOCALIZACIONES", parrilla.getIdAppLocalizaciones());
       values.put("ID_APPLOCALIZACIONESOPCIONES", parrilla.getIdAppLocalizacionesOpciones());
       values.put("TIPO_PARRILLA", parrilla.getTipoParrilla());
       values.put("CONTENIDO_PARRILLA", parrilla.getContenidoParrilla());
       values.put("TITULO", parrilla.getTitulo());
       values.put("TODAS", parrilla.isTodas());
       values.put("ORDEN", parrilla.getOrden());
      
       db.insert("APPLOCALIZACIONESOPCIONESPARRILLA", null, values);  

	}
   
   /**
    * ORDEN is a TEXT column in this table, so readers sort it with cast(ORDEN as integer): without
    * the cast, text order would put 10 before 9.
    */
   public void insertarAppLocalizacionesOpcionesParrillaDetalle(ParrillaDetalle parrillaDetalle){
       SQLiteDatabase db = this.getWritableDatabase();
       ContentValues values = new ContentValues();
       values.put("ID_APPLOCALIZACIONESOPCIONESPARRILLADETALLE", parrillaDetalle.getIdAppLocalizacionesOpcionesParrillaDetalle());
       values.put("ID_APPLOCALIZACIONESOPCIONESPARRILLA", parrillaDetalle.getIdAppLocalizacionesOpcionesParrilla());
       values.put("ID_APPLOCALIZACIONESOPCIONES", parrillaDetalle.getIdAppLocalizacionesOpciones());
       values.put("TIPO_INFORMACION", parrillaDetalle.getTipoInformacion());
       values.put("ID_INFORMACION", parrillaDetalle.getIdInformacion());
       values.put("ORDEN", parrillaDetalle.getOrden());
       values.put("ESPECIFICO_BANNER_IMG", parrillaDetalle.getEspecificoBannerImg());
       values.put("ESPECIFICO_BANNER_DIR_MAPS_COOR_LONGITUD", parrillaDetalle.getEspecificoBannerDirMapsCoorLongitud());
       values.put("ESPECIFICO_BANNER_DIR_MAPS_COOR_LATITUD", parrillaDetalle.getEspecificoBannerDirMapsCoorLatitud());
       values.put("ESPECIFICO_BANNER_DISTANCIA_VIS", parrillaDetalle.getEspecificoBannerDistanciaVis());
       values.put("ESPECIFICO_BANNER_ENLACE", parrillaDetalle.getEspecificoBannerEnlace());
       values.put("ESPECIFICO_BANNER_NAVEGADOR", parrillaDetalle.getEspecificoBannerNavegador());
       values.put("ESPECIFICO_BANNER_NAVEGADOR_TEXTO", parrillaDetalle.getEspecificoBannerNavegadorTexto());
       values.put("ESPECIFICO_VIDEO_ENLACE", parrillaDetalle.getEspecificoVideoEnlace());
       values.put("ESPECIFICO_VIDEO_TEXTO", parrillaDetalle.getEspecificoVideoTexto());
       values.put("DISTANCIA", parrillaDetalle.getDistancia());
      
       db.insert("APPLOCALIZACIONESOPCIONESPARRILLADETALLE", null, values);  
	}
   
   /**
    * Returns the new rowid, or -1 when the insert fails. APPFAVORITOS has no key, so adding the
    * same type and id twice stores two rows, obtenerFavorito then returns only the first, and
    * borrarFavorito removes both.
    */
   public long insertarAppFavoritos(Favorito favorito){
	   SQLiteDatabase db = this.getWritableDatabase();
       ContentValues values = new ContentValues();
       values.put("ID_APPFAVORITOS", favorito.getIdAppFavoritos());
       values.put("ID_INFORMACION", favorito.getIdInformacion());
       values.put("TIPO_INFORMACION", favorito.getTipoInformacion());
       values.put("FECHA", favorito.getFecha());
       values.put("TITULO", favorito.getTitulo());
       values.put("LOCALIZACION", favorito.getLocalizacion());
       values.put("ID_IMAGEN", favorito.getIdImagen());
       values.put("ENLACE", favorito.getEnlace());
       
       return db.insert("APPFAVORITOS", null, values);
	}
   
   /**
    * Upserts one option: reads the stored FECHA_ACTUALIZACION and, when a row exists, replaces its
    * columns only if the incoming date is strictly later; otherwise it fills in the dates and
    * inserts. After an update the stored FECHA_ACTUALIZACION is the device time of the write, and
    * FECHA_ACTUALIZACION_CONTENIDOS, its _IMG column and FECHA_CONSULTA keep their old values. Any
    * exception, such as a null or malformed date string, is caught and printed, and the call then
    * writes nothing further.
    */
   public void insertarActualizarAppLocalizacionesOpciones(AppLocalizacionesOpciones appLocalizacionesOpciones){
       try{
        SQLiteDatabase db = this.getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        // Only FECHA_ACTUALIZACION is selected, which is all the comparison needs; the id comes
        // from the incoming object.
        String query_applocalizacionesopciones = "SELECT FECHA_ACTUALIZACION FROM APPLOCALIZACIONESOPCIONES WHERE ID_APPLOCALIZACIONESOPCIONES = " + appLocalizacionesOpciones.getIdAppLocalizacionesOpciones();
        Cursor cursor;
			cursor = db.rawQuery(query_applocalizacionesopciones, null);
		 			
         // moveToFirst returns false when the option id is not stored yet, which selects the
         // insert branch further down.
         if(cursor.moveToFirst()){
         	//COMPARAMOS LAS FECHAS PARA VER CUAL ES MAS RECIENTE
         	String fechaActualizacion = cursor.getString(0);
         	// The cursor is closed as soon as the single value is read, because the rest of this
         	// branch only works on the string.
         	cursor.close();
         	
         	// Splitting on the single space gives the date part and the time part; a stored value
         	// without a space makes index 1 throw, and the catch below ends the call.
         	String fecha = fechaActualizacion.split(" ")[0];
         	String hora =  fechaActualizacion.split(" ")[1];
         	
         	// The incoming date must follow the same yyyy-MM-dd HH:mm:ss layout as the stored one,
         	// or the parsing below throws.
         	String fechaNueva = appLocalizacionesOpciones.getFechaActualizacion();
         	
         	String fechaNuevaa = fechaNueva.split(" ")[0];
         	String horaNuevaa =  fechaNueva.split(" ")[1];
         	
         	// Calendar.getInstance starts from the current instant in the device time zone; set
         	// then overwrites year to second with the parsed fields.
         	Calendar gcal = Calendar.getInstance();
         	// Calendar months are zero-based, hence the -1 after parsing the month: a month field
         	// of 07 becomes 6, which Calendar treats as July.
         	gcal.set(Integer.parseInt(fecha.split("-")[0]), Integer.parseInt(fecha.split("-")[1])-1, Integer.parseInt(fecha.split("-")[2]), Integer.parseInt(hora.split(":")[0]), Integer.parseInt(hora.split(":")[1]), Integer.parseInt(hora.split(":")[2]));         			
         	
         	Calendar gcal2 = Calendar.getInstance();
         	gcal2.set(Integer.parseInt(fechaNuevaa.split("-")[0]), Integer.parseInt(fechaNuevaa.split("-")[1])-1, Integer.parseInt(fechaNuevaa.split("-")[2]), Integer.parseInt(horaNuevaa.split(":")[0]), Integer.parseInt(horaNuevaa.split(":")[1]), Integer.parseInt(horaNuevaa.split(":")[2]));
         
         	// getInstance carries the current milliseconds and set does not clear them, so both
         	// are zeroed; otherwise two identical timestamps parsed a few milliseconds apart could
         	// compare as different.
         	gcal.set(Calendar.MILLISECOND, 0);
         	gcal2.set(Calendar.MILLISECOND, 0);
         	// Strictly later wins: stored 10:15:30 against incoming 10:15:31 on the same day
         	// updates the row, while equal timestamps or an older incoming one leave the stored
         	// row untouched.
         	if(gcal2.after(gcal)){
         		//SI FECHA ACTUALIZACION ENTRANTE ES MAYOR QUE FECHA DE BD
         		ContentValues values = new ContentValues();         		
                // The update rewrites the ids, name, grid position, type, image ids, NUEVO and the
                // grid and dynamic dates, but none of the content and query dates.
                values.put("ID_APPLOCALIZACIONESOPCIONES", appLocalizacionesOpciones.getIdAppLocalizacionesOpciones());
                values.put("ID_APPLOCALIZACIONES", appLocalizacionesOpciones.getIdAppLocalizaciones());
                values.put("NOMBRE", appLocalizacionesOpciones.getNombre());
                values.put("FILA", appLocalizacionesOpciones.getFila());
                values.put("COLUMNA", appLocalizacionesOpciones.getColumna());       
                values.put("TIPOINFORMACION", appLocalizacionesOpciones.getTipoInformacion());
                values.put("ID_IMAGENPRINCIPAL", appLocalizacionesOpciones.getIdImagenPrincipal());
                values.put("ID_IMAGENPRINCIPALB", appLocalizacionesOpciones.getIdImagenPrincipalB());
                values.put("ID_IMAGENSECUNDARIA", appLocalizacionesOpciones.getIdImagenSecundaria());       
                values.put("ID_IMAGENSECUNDARIAB", appLocalizacionesOpciones.getIdImagenSecundariaB());
                // Stores the local write time instead of the incoming date, so the next comparison
                // weighs an incoming date against the moment this device last applied a change to
                // the option.
                values.put("FECHA_ACTUALIZACION", dateFormat.format(date));
                values.put("FECHA_ACTUALIZACION_PARRILLA", appLocalizacionesOpciones.getFechaActualizacionParrilla());       
                values.put("FECHA_ACTUALIZACION_CONTENIDO_DINAMICO", appLocalizacionesOpciones.getFechaActualizacionContenidoDinamico());                
                values.put("NUEVO", appLocalizacionesOpciones.getNuevo());        		 
         		 // The WHERE uses the same id as the lookup, so at most the one stored option
         		 // changes.
         		 db.update("APPLOCALIZACIONESOPCIONES", values, "ID_APPLOCALIZACIONESOPCIONES = " + appLocalizacionesOpciones.getIdAppLocalizacionesOpciones() , null);   	
         	}
         
        }else{
        	//NO EXISTE EN BD
        	cursor.close();
        	// A new option gets the write time as FECHA_ACTUALIZACION and one fixed early
        	// timestamp in each other date column, all in the same layout, so none of these
        	// columns starts out null.
        	appLocalizacionesOpciones.setFechaActualizacion(dateFormat.format(date));
        	appLocalizacionesOpciones.setFechaActualizacionContenidos("2000-01-01 00:00:00");
        	appLocalizacionesOpciones.setFechaActualizacionContenidosImg("2000-01-01 00:00:00");  
        	appLocalizacionesOpciones.setFechaConsulta("2000-01-01 00:00:00");
        	appLocalizacionesOpciones.setFechaActualizacionParrilla("2000-01-01 00:00:00");
        	appLocalizacionesOpciones.setFechaActualizacionContenidoDinamico("2000-01-01 00:00:00");
        	// The caller's object is changed before insertion, so after this call it carries the
        	// same dates that were stored.
        	insertarAppLocalizacionesOpciones(appLocalizacionesOpciones);
        }
       }catch(Exception e){
    	   // The stack trace is printed and the exception is dropped; the caller receives no
    	   // signal that the option was not stored or updated.
    	   e.printStackTrace();
       }
   }
   
   /**
    * Same strictly-later rule as for options, keyed by ID_APPCONTENIDOSTURISMODESTACADOS, but here
    * the incoming FECHA_ACTUALIZACION is stored as is, and there is no try/catch, so a malformed
    * or null date reaches the caller as an exception.
    */
   public void insertarActualizarContenidosTurismoDestacado(
			TuristicoDestacado appContenidosTurismoDestacado) {

	    SQLiteDatabase db = this.getWritableDatabase();

        String query_appcontenidosturismodestacados = "SELECT FECHA_ACTUALIZACION FROM APPCONTENIDOSTURISMODESTACADOS WHERE ID_APPCONTENIDOSTURISMODESTACADOS = " + appContenidosTurismoDestacado.getIdAppContenidosTurismoDestacados();
        Cursor cursor = db.rawQuery(query_appcontenidosturismodestacados, null);

        // A highlight that is not stored goes to insertarAppTuristicoDestacado; the table has no
        // key, so this lookup is what keeps a second row for the same highlight id from being
        // inserted.
        if(cursor.moveToFirst()){
         	//COMPARAMOS LAS FECHAS PARA VER CUAL ES MAS RECIENTE
         	String fechaActualizacion = cursor.getString(0);
         	
         	String fecha = fechaActualizacion.split(" ")[0];
         	String hora =  fechaActualizacion.split(" ")[1];
         	
         	// Incoming date must use the stored layout, with a single space between date and time.
         	String fechaNueva = appContenidosTurismoDestacado.getFechaActualizacion();
         	
         	String fechaNuevaa = fechaNueva.split(" ")[0];
         	String horaNuevaa =  fechaNueva.split(" ")[1];
         	
         	Calendar gcal = Calendar.getInstance();
         	gcal.set(Integer.parseInt(fecha.split("-")[0]), Integer.parseInt(fecha.split("-")[1])-1, Integer.parseInt(fecha.split("-")[2]), Integer.parseInt(hora.split(":")[0]), Integer.parseInt(hora.split(":")[1]), Integer.parseInt(hora.split(":")[2]));         			
         	// Milliseconds are zeroed so equal timestamps compare equal; the same is done for the
         	// incoming calendar below.
         	gcal.set(Calendar.MILLISECOND, 0);
         	
         	Calendar gcal2 = Calendar.getInstance();
         	gcal2.set(Integer.parseInt(fechaNuevaa.split("-")[0]), Integer.parseInt(fechaNuevaa.split("-")[1])-1, Integer.parseInt(fechaNuevaa.split("-")[2]), Integer.parseInt(horaNuevaa.split(":")[0]), Integer.parseInt(horaNuevaa.split(":")[1]), Integer.parseInt(horaNuevaa.split(":")[2]));
         	gcal2.set(Calendar.MILLISECOND, 0);
         
         	// Equal or older incoming dates fall through without any write; only a later one
         	// rewrites all six columns.
         	if(gcal2.after(gcal)){
         		//SI FECHA ACTUALIZACION ENTRANTE ES MAYOR QUE FECHA DE BD
         		ContentValues values = new ContentValues();
                values.put("ID_APPCONTENIDOSTURISMODESTACADOS", appContenidosTurismoDestacado.getIdAppContenidosTurismoDestacados());
                values.put("ID_APPCONTENIDOSTURISMO", appContenidosTurismoDestacado.getIdAppContenidosTurismo());
                values.put("DESTACADO", appContenidosTurismoDestacado.getDestacado());
                values.put("ACTIVO", appContenidosTurismoDestacado.getActivo());
                values.put("ORDEN", appContenidosTurismoDestacado.getOrden());
                values.put("FECHA_ACTUALIZACION", appContenidosTurismoDestacado.getFechaActualizacion());
                     					
         		 db.update("APPCONTENIDOSTURISMODESTACADOS", values, "ID_APPCONTENIDOSTURISMODESTACADOS = " + appContenidosTurismoDestacado.getIdAppContenidosTurismoDestacados() , null);   	
         	}
         
        }else{
        	//INSERTAR EL REGISTRO NUEVO
        	insertarAppTuristicoDestacado(appContenidosTurismoDestacado);
        } 
	}

	/**
	 * Overload chosen by argument type: given a TuristicoDetalle it works on
	 * APPCONTENIDOSTURISMODETALLE, keyed by content id, with the same strictly-later comparison,
	 * storing the incoming date, and inserting through insertarAppTuristicoDetalle when no row
	 * exists. Date parse errors propagate to the caller.
	 */
	public void insertarActualizarContenidosTurismoDestacado(
			TuristicoDetalle appContenidosTurismoDetalle) {
	    SQLiteDatabase db = this.getWritableDatabase();

        // Looks up by content id alone; if duplicate detail rows exist, the first row's date
        // decides and the update below then rewrites all of them with the same values.
        String query_appcontenidosturismodestacados = "SELECT FECHA_ACTUALIZACION FROM APPCONTENIDOSTURISMODETALLE WHERE ID_APPCONTENIDOSTURISMO = " + appContenidosTurismoDetalle.getIdAppContenidosTurismo();
        Cursor cursor = db.rawQuery(query_appcontenidosturismodestacados, null);

        if(cursor.moveToFirst()){
         	//COMPARAMOS LAS FECHAS PARA VER CUAL ES MAS RECIENTE
         	String fechaActualizacion = cursor.getString(0);
         	
         	String fecha = fechaActualizacion.split(" ")[0];
         	String hora =  fechaActualizacion.split(" ")[1];
         	
         	String fechaNueva = appContenidosTurismoDetalle.getFechaActualizacion();
         	
         	String fechaNuevaa = fechaNueva.split(" ")[0];
         	String horaNuevaa =  fechaNueva.split(" ")[1];
         	
         	Calendar gcal = Calendar.getInstance();
         	gcal.set(Integer.parseInt(fecha.split("-")[0]), Integer.parseInt(fecha.split("-")[1])-1, Integer.parseInt(fecha.split("-")[2]), Integer.parseInt(hora.split(":")[0]), Integer.parseInt(hora.split(":")[1]), Integer.parseInt(hora.split(":")[2]));         			
         	gcal.set(Calendar.MILLISECOND, 0);
         	
         	Calendar gcal2 = Calendar.getInstance();
         	gcal2.set(Integer.parseInt(fechaNuevaa.split("-")[0]), Integer.parseInt(fechaNuevaa.split("-")[1])-1, Integer.parseInt(fechaNuevaa.split("-")[2]), Integer.parseInt(horaNuevaa.split(":")[0]), Integer.parseInt(horaNuevaa.split(":")[1]), Integer.parseInt(horaNuevaa.split(":")[2]));
         	gcal2.set(Calendar.MILLISECOND, 0);
         
         	// Only a strictly later incoming date replaces TEXTO, RUTATRESSESENTA, RUTA_METEO and
         	// the date.
         	if(gcal2.after(gcal)){
         		//SI FECHA ACTUALIZACION ENTRANTE ES MAYOR QUE FECHA DE BD
         		 ContentValues values = new ContentValues();
                 values.put("ID_APPCONTENIDOSTURISMO", appContenidosTurismoDetalle.getIdAppContenidosTurismo());
                 values.put("TEXTO", appContenidosTurismoDetalle.getTexto());
                 values.put("RUTATRESSESENTA", appContenidosTurismoDetalle.getRutaTressesenta());
                 values.put("FECHA_ACTUALIZACION", appContenidosTurismoDetalle.getFechaActualizacion());
                 values.put("RUTA_METEO", appContenidosTurismoDetalle.getRutaMeteo());
          		 
                    					
         		 db.update("APPCONTENIDOSTURISMODETALLE", values, "ID_APPCONTENIDOSTURISMO = " + appContenidosTurismoDetalle.getIdAppContenidosTurismo() , null);   	
         	}
         
        }else{
        	//INSERTAR EL REGISTRO NUEVO
        	insertarAppTuristicoDetalle(appContenidosTurismoDetalle);
        } 
	}

	/**
	 * Icons are identified by the pair of content id and ID_IMAGEN, both in the lookup and in the
	 * update WHERE, so one content entry holds several icons, each compared and replaced on its
	 * own with the same strictly-later rule.
	 */
	public void insertarActualizarContenidosTurismoIcono(
			TuristicoIcono appContenidosTurismoIcono) {

	    SQLiteDatabase db = this.getWritableDatabase();

        String query_appcontenidosturismodestacados = "SELECT FECHA_ACTUALIZACION FROM APPCONTENIDOSTURISMOICONOS WHERE ID_APPCONTENIDOSTURISMO = " + appContenidosTurismoIcono.getIdAppContenidosTurismo() + " AND ID_IMAGEN = " + appContenidosTurismoIcono.getIdImagen();
        Cursor cursor = db.rawQuery(query_appcontenidosturismodestacados, null);

        if(cursor.moveToFirst()){
         	//COMPARAMOS LAS FECHAS PARA VER CUAL ES MAS RECIENTE
         	String fechaActualizacion = cursor.getString(0);
         	
         	String fecha = fechaActualizacion.split(" ")[0];
         	String hora =  fechaActualizacion.split(" ")[1];
         	
         	// Incoming icon date, parsed with the same split on space, dash and colon as the
         	// stored one.
         	String fechaNueva = appContenidosTurismoIcono.getFechaActualizacion();
         	
         	String fechaNuevaa = fechaNueva.split(" ")[0];
         	String horaNuevaa =  fechaNueva.split(" ")[1];
         	
         	Calendar gcal = Calendar.getInstance();
         	gcal.set(Integer.parseInt(fecha.split("-")[0]), Integer.parseInt(fecha.split("-")[1])-1, Integer.parseInt(fecha.split("-")[2]), Integer.parseInt(hora.split(":")[0]), Integer.parseInt(hora.split(":")[1]), Integer.parseInt(hora.split(":")[2]));         			
         	gcal.set(Calendar.MILLISECOND, 0);
         	
         	Calendar gcal2 = Calendar.getInstance();
         	gcal2.set(Integer.parseInt(fechaNuevaa.split("-")[0]), Integer.parseInt(fechaNuevaa.split("-")[1])-1, Integer.parseInt(fechaNuevaa.split("-")[2]), Integer.parseInt(horaNuevaa.split(":")[0]), Integer.parseInt(horaNuevaa.split(":")[1]), Integer.parseInt(horaNuevaa.split(":")[2]));
         	gcal2.set(Calendar.MILLISECOND, 0);
         
         	if(gcal2.after(gcal)){
         		//SI FECHA ACTUALIZACION ENTRANTE ES MAYOR QUE FECHA DE BD
         		ContentValues values = new ContentValues();
                values.put("ID_APPCONTENIDOSTURISMO", appContenidosTurismoIcono.getIdAppContenidosTurismo());
                values.put("ID_IMAGEN", appContenidosTurismoIcono.getIdImagen());
                values.put("ACTIVO", appContenidosTurismoIcono.getActivo());
                values.put("ORDEN", appContenidosTurismoIcono.getOrden());
                values.put("TEXTO", appContenidosTurismoIcono.getTexto());
                values.put("FECHA_ACTUALIZACION", appContenidosTurismoIcono.getFechaActualizacion());
          
         		 // Updating by the same pair keeps other icons of the entry untouched.
         		 db.update("APPCONTENIDOSTURISMOICONOS", values, "ID_APPCONTENIDOSTURISMO = " + appContenidosTurismoIcono.getIdAppContenidosTurismo() + " AND ID_IMAGEN = " + appContenidosTurismoIcono.getIdImagen() , null);   	
         	}
         
        }else{
        	//INSERTAR EL REGISTRO NUEVO
        	insertarAppTuristicoIcono(appContenidosTurismoIcono);
        } 		
	}

    /**
     * Saves, updates and reads tourism, location, image, detail and grid records in the local
     * SQLite database.
     */


    public void insertarActualizarContenidosTurismoImagen (TuristicoImagen turisticoImagen) {
        // Upserts one image row keyed by content id plus ID_IMAGEN: a stored row is replaced only
        // when the incoming date is strictly later, keeping that incoming date, and a missing one
        // is inserted through insertarAppTuristicoImagen. A null or malformed date throws to the
        // caller.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT FECHA_ACTUALIZACION FROM APPCONTENIDOSTURISMOIMAGENES WHERE ID_APPCONTENIDOSTURISMO = " + turisticoImagen.getIdAppContenidosTurismo() + " AND ID_IMAGEN = " + turisticoImagen.getIdImagen(), null);
        if ( cursor.moveToFirst() ) {
            String fechaActualizacion = cursor.getString(0);
            String fechaBD = fechaActualizacion.split(" ")[0];
            String horaBD = fechaActualizacion.split(" ")[1];
            // The local variable is reassigned only after the stored date and time have been split
            // out above; moving this line earlier would make the method compare the incoming date
            // with itself.
            fechaActualizacion = turisticoImagen.getFechaActualizacion();
            String fechaTurisco = fechaActualizacion.split(" ")[0];
            String horaTurisco = fechaActualizacion.split(" ")[1];
            Calendar bd = Calendar.getInstance();
            // Month minus one for Calendar's zero-based months, then milliseconds cleared on the
            // next line so equal texts compare equal.
            bd.set(Integer.parseInt(fechaBD.split("-")[0]), Integer.parseInt(fechaBD.split("-")[1]) - 1, Integer.parseInt(fechaBD.split("-")[2]), Integer.parseInt(horaBD.split(":")[0]), Integer.parseInt(horaBD.split(":")[1]), Integer.parseInt(horaBD.split(":")[2]));
            bd.set(Calendar.MILLISECOND, 0);
            Calendar tur = Calendar.getInstance();
            tur.set(Integer.parseInt(fechaTurisco.split("-")[0]), Integer.parseInt(fechaTurisco.split("-")[1]) - 1, Integer.parseInt(fechaTurisco.split("-")[2]), Integer.parseInt(horaTurisco.split(":")[0]), Integer.parseInt(horaTurisco.split(":")[1]), Integer.parseInt(horaTurisco.split(":")[2]));
            tur.set(Calendar.MILLISECOND, 0);

            // tur holds the incoming date and bd the stored one, so a tie keeps the stored row
            // unchanged.
            if (tur.after(bd)) {
                ContentValues values;
                values = new ContentValues();
                values.put("ID_APPCONTENIDOSTURISMO", turisticoImagen.getIdAppContenidosTurismo());
                values.put("ID_IMAGEN", turisticoImagen.getIdImagen());
                values.put("ACTIVO", turisticoImagen.getActivo());
                values.put("ORDEN", turisticoImagen.getOrden());
                values.put("FECHA_ACTUALIZACION", turisticoImagen.getFechaActualizacion());

                // The WHERE repeats the lookup pair, so only that one image row of the entry
                // changes.
                db.update("APPCONTENIDOSTURISMOIMAGENES", values, "ID_APPCONTENIDOSTURISMO = " + turisticoImagen.getIdAppContenidosTurismo() + " AND ID_IMAGEN = " + turisticoImagen.getIdImagen(), null);
            }
        } else {
            insertarAppTuristicoImagen (turisticoImagen);
        }
    }

    /**
     * No date check here: an existing zone id is always overwritten with the incoming ACTIVO, ids
     * and ZONA, and a new one is inserted. The zone id is this table's primary key, so lookup and
     * key agree and at most one row matches.
     */
    public void insertarActualizarOpcionesTuristicaZonas (TuristicoZona turisticoZona) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT ID_APPCONTENIDOSTURISMOZONAS FROM APPCONTENIDOSTURISMOZONAS WHERE ID_APPCONTENIDOSTURISMOZONAS = " + turisticoZona.getIdAppContenidosTurismoZonas(), null);
        if ( cursor.moveToFirst() ) {
            ContentValues values;
            values = new ContentValues();
            values.put("ACTIVO", turisticoZona.getActivo());
            values.put("ID_APPLOCALIZACIONES", turisticoZona.getIdAppLocalizaciones());
            values.put("ID_APPLOCALIZACIONESOPCIONES", turisticoZona.getIdAppLocalizacionesOpciones());
            values.put("ZONA", turisticoZona.getZona());

            db.update("APPCONTENIDOSTURISMOZONAS", values, "ID_APPCONTENIDOSTURISMOZONAS = " + turisticoZona.getIdAppContenidosTurismoZonas(), null);
        } else {
            insertarAppTuristicoZona (turisticoZona);
        }
    }

    /**
     * Records an image id with its update date and FORMATO. ID_APPIMAGENES is the primary key, so
     * a second record for the same id is rejected; changing a stored format means calling
     * borrarImagen first.
     */
    public void insertarAppImagenes (int idAppImagenes, String fechaActualizacion, String formato) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values;

        values = new ContentValues();
        values.put("ID_APPIMAGENES", idAppImagenes);
        values.put("FECHA_ACTUALIZACION", fechaActualizacion);
        values.put("FORMATO", formato);

        db.insert("APPIMAGENES", null, values);
    }

    /**
     * Plain insert without an existence check. APPCONTENIDOSTURISMO has no key, so calling it for
     * an entry already stored adds a second row, and readers that take the first match may return
     * either one.
     */
    public void insertarAppTuristico (Turistico turistico) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values;

        values = new ContentValues();
        values.put("ID_APPLOCALIZACIONES",turistico.getIdAppLocalizaciones());
        values.put("ID_APPCONTENIDOSTURISMO",turistico.getIdAppContenidosTurismo());
        values.put("ID_APPLOCALIZACIONESOPCIONES",turistico.getIdAppLocalizacionesOpciones());
        values.put("ID_IMAGEN",turistico.getIdImagen());
        values.put("NOMBRE",turistico.getNombre());
        values.put("ID_APPCONTENIDOSTURISMOZONAS",turistico.getIdAppContenidosTurismoZonas());
        values.put("ZONA",turistico.getZona());
        values.put("TEXT_DESTACADO",turistico.getTextoDestacado());
        values.put("DIR_VIS",turistico.getDirVis());
        values.put("DIR_DIRECCION",turistico.getDirDireccion());
        values.put("DIR_MAP_VIS",turistico.getDirMapsVis());
        values.put("DIR_MAPS_COOR_LATITUD",turistico.getDirMapsCoorLatitud());
        values.put("DIR_MAPS_COOR_LONGITUD",turistico.getDirMapsCoorLongitud());
        values.put("ACTIVO",turistico.getActivo());
        values.put("ORDEN",turistico.getOrden());
        values.put("VALORACION",turistico.getValoracion());
        values.put("DISTANCIA",turistico.getDistancia());
        values.put("DISTANCIA_OFERTAS",turistico.getDistanciaOfertas());
        values.put("FECHA_ACTUALIZACION",turistico.getFechaActualizacion());
        values.put("FECHA_ACTUALIZACION_IMG",turistico.getFechaActualizacionImg());
        values.put("FECHA_ACTUALIZACION_DETALLE",turistico.getFechaActualizacionDetalle());
        values.put("FECHA_ACTUALIZACION_DETALLE_IMG",turistico.getFechaActaulizacionDetalleImg());
        values.put("FECHA_CONSULTA",turistico.getFechaConsulta());

        db.insert("APPCONTENIDOSTURISMO", null, values);
    }

    /**
     * Called by the TuristicoDetalle upsert when no row exists for the content id; no check is
     * made here, so a direct second call adds a duplicate.
     */
    public void insertarAppTuristicoDetalle (TuristicoDetalle turisticoDetalle) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values;

        values = new ContentValues();
        values.put("ID_APPCONTENIDOSTURISMO",turisticoDetalle.getIdAppContenidosTurismo());
        values.put("TEXTO",turisticoDetalle.getTexto());
        values.put("RUTATRESSESENTA",turisticoDetalle.getRutaTressesenta());
        values.put("FECHA_ACTUALIZACION",turisticoDetalle.getFechaActualizacion());
        values.put("RUTA_METEO",turisticoDetalle.getRutaMeteo());

        db.insert("APPCONTENIDOSTURISMODETALLE", null, values);
    }

    /**
     * Writes the full dynamic row, including ACCESO_BLOQUEADO. The content id is the primary key,
     * so the same id can only be inserted again after borrarContenidosTurismoDetalleDinamico has
     * removed the option's rows. Each TIEMPO_* group has four columns, with no suffix and with B,
     * C and D, copied one for one.
     */
    public void insertarAppTuristicoDetalleDinamico (TuristicoDetalleDinamico turisticoDetalleDinamico) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values;

        values = new ContentValues();
        values.put("ID_APPCONTENIDOSTURISMO",turisticoDetalleDinamico.getIdAppContenidosTurismo());
        values.put("ID_APPLOCALIZACIONESOPCIONES",turisticoDetalleDinamico.getIdAppLocalizacionesOpciones());
        values.put("TIEMPO_ESTADO", turisticoDetalleDinamico.getTiempoEstado());
        values.put("TIEMPO_ESTADO_B", turisticoDetalleDinamico.getTiempoEstadoB());
        values.put("TIEMPO_ESTADO_C", turisticoDetalleDinamico.getTiempoEstadoC());
        values.put("TIEMPO_ESTADO_D", turisticoDetalleDinamico.getTiempoEstadoD());
        values.put("TIEMPO_TEMPERATURA", turisticoDetalleDinamico.getTiempoTemperatura());
        values.put("TIEMPO_TEMPERATURA_B", turisticoDetalleDinamico.getTiempoTemperaturaB());
        values.put("TIEMPO_TEMPERATURA_C", turisticoDetalleDinamico.getTiempoTemperaturaC());
        values.put("TIEMPO_TEMPERATURA_D", turisticoDetalleDinamico.getTiempoTemperaturaD());
        values.put("TIEMPO_VIENTO_VELOCIDAD", turisticoDetalleDinamico.getTiempoVientoVelocidad());
        values.put("TIEMPO_VIENTO_VELOCIDAD_B", turisticoDetalleDinamico.getTiempoVientoVelocidadB());
        values.put("TIEMPO_VIENTO_VELOCIDAD_C", turisticoDetalleDinamico.getTiempoVientoVelocidadC());
        values.put("TIEMPO_VIENTO_VELOCIDAD_D", turisticoDetalleDinamico.getTiempoVientoVelocidadD());
        values.put("TIEMPO_VIENTO_DIRECCION", turisticoDetalleDinamico.getTiempoVientoDireccion());
        values.put("TIEMPO_VIENTO_DIRECCION_B", turisticoDetalleDinamico.getTiempoVientoDireccionB());
        values.put("TIEMPO_VIENTO_DIRECCION_C", turisticoDetalleDinamico.getTiempoVientoDireccionC());
        values.put("TIEMPO_VIENTO_DIRECCION_D", turisticoDetalleDinamico.getTiempoVientoDireccionD());
        values.put("TIEMPO_BANDERA", turisticoDetalleDinamico.getTiempoBandera());
        values.put("TIEMPO_BANDERA_B", turisticoDetalleDinamico.getTiempoBanderaB());
        values.put("TIEMPO_BANDERA_C", turisticoDetalleDinamico.getTiempoBanderaC());
        values.put("TIEMPO_BANDERA_D", turisticoDetalleDinamico.getTiempoBanderaD());
        values.put("MEDUSA", turisticoDetalleDinamico.getMedusa());
        values.put("LIVE", turisticoDetalleDinamico.getLive());
        values.put("LIVE_ENLACE", turisticoDetalleDinamico.getLiveEnlace());
        values.put("LIVE_BANNER", turisticoDetalleDinamico.getLiveBanner());
        values.put("LIVE_BANNER_IMG", turisticoDetalleDinamico.getLiveBannerImg());
        values.put("FECHA_ACTUALIZACION",turisticoDetalleDinamico.getFechaActualizacion());
        values.put("FECHA_ACTUALIZACION_IMG",turisticoDetalleDinamico.getFechaActualizacionImg());
        values.put("LIVE_BANNER_ENLACE", turisticoDetalleDinamico.getLiveBannerEnlace());
        values.put("LIVE_BANNER_ENLACE_TEXTO", turisticoDetalleDinamico.getLiveBannerEnlaceTexto());
        values.put("LIVE_BANNER_ENLACE_NAVEGADOR", turisticoDetalleDinamico.getLiveBannerEnlaceNavegador());
        // ACCESO_BLOQUEADO exists in fresh version 3 files and is added by the upgrade block for
        // versions 1 and 2, so this put works on both.
        values.put("ACCESO_BLOQUEADO", turisticoDetalleDinamico.getAccesoBloqueado());

        db.insert("APPCONTENIDOSTURISMODETALLEDINAMICO", null, values);
    }

    /**
     * No key on this table; insertarActualizarContenidosTurismoDestacado is the path that checks
     * for an existing highlight id before calling this.
     */
    public void insertarAppTuristicoDestacado (TuristicoDestacado turisticoDestacado) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values;

        values = new ContentValues();
        values.put("ID_APPCONTENIDOSTURISMODESTACADOS",turisticoDestacado.getIdAppContenidosTurismoDestacados());
        values.put("ID_APPCONTENIDOSTURISMO", turisticoDestacado.getIdAppContenidosTurismo());
        values.put("DESTACADO",turisticoDestacado.getDestacado());
        values.put("ACTIVO", turisticoDestacado.getActivo());
        values.put("ORDEN", turisticoDestacado.getOrden());
        values.put("FECHA_ACTUALIZACION",turisticoDestacado.getFechaActualizacion());

        db.insert("APPCONTENIDOSTURISMODESTACADOS", null, values);
    }

    /**
     * Icon insert with no check of its own; the upsert above looks up the content id and ID_IMAGEN
     * pair before calling it.
     */
    public void insertarAppTuristicoIcono (TuristicoIcono turisticoIcono) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values;

        values = new ContentValues();
        values.put("ID_APPCONTENIDOSTURISMO",turisticoIcono.getIdAppContenidosTurismo());
        values.put("ID_IMAGEN",turisticoIcono.getIdImagen());
        values.put("ACTIVO", turisticoIcono.getActivo());
        values.put("ORDEN",turisticoIcono.getOrden());
        values.put("TEXTO", turisticoIcono.getTexto());
        values.put("FECHA_ACTUALIZACION",turisticoIcono.getFechaActualizacion());

        db.insert("APPCONTENIDOSTURISMOICONOS", null, values);
    }

    /**
     * Image insert without a check; insertarActualizarContenidosTurismoImagen looks up the content
     * id and ID_IMAGEN pair first.
     */
    public void insertarAppTuristicoImagen (TuristicoImagen turisticoImagen) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values;

        values = new ContentValues();
        values.put("ID_APPCONTENIDOSTURISMO", turisticoImagen.getIdAppContenidosTurismo());
        values.put("ID_IMAGEN", turisticoImagen.getIdImagen());
        values.put("ACTIVO", turisticoImagen.getActivo());
        values.put("ORDEN", turisticoImagen.getOrden());
        values.put("FECHA_ACTUALIZACION", turisticoImagen.getFechaActualizacion());

        db.insert("APPCONTENIDOSTURISMOIMAGENES", null, values);
    }

    /**
     * Zone insert used by insertarActualizarOpcionesTuristicaZonas; the zone id key rejects a
     * repeat with -1.
     */
    public void insertarAppTuristicoZona (TuristicoZona turisticoZona) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values;

        values = new ContentValues();
        values.put("ACTIVO", turisticoZona.getActivo());
        values.put("ID_APPCONTENIDOSTURISMOZONAS", turisticoZona.getIdAppContenidosTurismoZonas());
        values.put("ID_APPLOCALIZACIONES", turisticoZona.getIdAppLocalizaciones());
        values.put("ID_APPLOCALIZACIONESOPCIONES", turisticoZona.getIdAppLocalizacionesOpciones());
        values.put("ZONA", turisticoZona.getZona());

        db.insert("APPCONTENIDOSTURISMOZONAS", null, values);
    }

    /**
     * Same column mapping and table as insertarAppLocalizacionesOpcionesParrilla; a repeated grid
     * id is rejected by the key.
     */
    public void insertarParrilla (Parrilla parrilla) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values;

        values = new ContentValues();
        values.put("ID_APPLOCALIZACIONESOPCIONESPARRILLA", parrilla.getIdAppLocalizacionesOpcionesParrilla());
        values.put("ID_APPLOCALIZACIONES", parrilla.getIdAppLocalizaciones());
        values.put("ID_APPLOCALIZACIONESOPCIONES", parrilla.getIdAppLocalizacionesOpciones());
        values.put("TIPO_PARRILLA", parrilla.getTipoParrilla());
        values.put("CONTENIDO_PARRILLA", parrilla.getContenidoParrilla());
        values.put("TITULO", parrilla.getTitulo());
        values.put("TODAS", parrilla.isTodas());
        values.put("ORDEN", parrilla.getOrden());

        db.insert("APPLOCALIZACIONESOPCIONESPARRILLA", null, values);
    }

    /**
     * Always returns an object: when no row matches, the fresh AppLocalizaciones keeps whatever
     * its constructor set, so a missing location is not reported as null.
     * comprobarExisteLocalizacion gives that answer.
     */
    public AppLocalizaciones obtenerAppLocalizacion(int localizacion) {
        SQLiteDatabase db = getWritableDatabase();
        AppLocalizaciones item = new AppLocalizaciones();
        Cursor row = db.rawQuery("SELECT * FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + localizacion, null);

        // Only the first match is read; with the id as primary key there is at most one.
        if (row.moveToNext()) {
            // getColumnIndex returns -1 for a name not in the result, and the get call then
            // throws, so every name here has to match a column created in onCreate.
            item.setActivo(row.getInt(row.getColumnIndex("ACTIVO")));
            item.setBannerInferiorEnlace(row.getInt(row.getColumnIndex("BANNERINFERIOR_ENLACE")));
            item.setBannerInferiorEnlaceRuta(row.getString(row.getColumnIndex("BANNERINFERIOR_ENLACE_RUTA")));
            item.setFechaActualizacion(row.getString(row.getColumnIndex("FECHA_ACTUALIZACION")));
            item.setFechaActualizacionBannerInferior(row.getString(row.getColumnIndex("FECHA_ACTUALIZACION_BANNERINFERIOR")));
            item.setFechaActualizacionImagenCarga(row.getString(row.getColumnIndex("FECHA_ACTUALIZACION_IMAGENCARGA")));
            item.setFechaActualizacionImagenMenu(row.getString(row.getColumnIndex("FECHA_ACTUALIZACION_IMAGENMENU")));
            item.setFechaConsulta(row.getString(row.getColumnIndex("FECHA_CONSULTA")));
            item.setFilaPrimera(row.getInt(row.getColumnIndex("FILA_PRIMERA")));
            item.setFilaSegunda(row.getInt(row.getColumnIndex("FILA_SEGUNDA")));
            item.setFilaTercera(row.getInt(row.getColumnIndex("FILA_TERCERA")));
            item.setIdAppLocalizaciones(row.getInt(row.getColumnIndex("ID_APPLOCALIZACIONES")));
            item.setIdBannerInferior(row.getInt(row.getColumnIndex("ID_BANNERINFERIOR")));
            item.setIdImagenCarga(row.getInt(row.getColumnIndex("ID_IMAGENCARGA")));
            item.setNombre(row.getString(row.getColumnIndex("NOMBRE")));
            item.setRutaMeteo(row.getString(row.getColumnIndex("RUTA_METEO")));
        }
        return item;
    }


    /**
     * Returns true when the separate ACCESO_BLOQUEADO table has any row for the content id,
     * whatever value that row holds; getCount makes the query run before the test.
     */
    public boolean existeAppContenidosTurismoDetalleDinamicoAccesoBloqueado (int idAppContenidosTurismo) {
        SQLiteDatabase db = getWritableDatabase();
        AppLocalizaciones item = new AppLocalizaciones();

        boolean resultado = false;

        Cursor row = db.rawQuery("SELECT * FROM APPCONTENIDOSTURISMODETALLEDINAMICOACCESOBLOQUEADO WHERE ID_APPCONTENIDOSTURISMO = " + idAppContenidosTurismo, null);

        if (row.getCount()>0) {
            resultado = true;
        }
        return resultado;
    }

    // esta función es para obtener las localizaciones, se le pasa un 0, si solo se quiere obtener las activadas=1, se le pasa un 1, si se quiere obtener las de ACTIVO = 1 y ACTIVO = 2
    public ArrayList<AppLocalizaciones> obtenerAppLocalizaciones (int filtro) {
        // Any filtro other than 1, not only 0, selects ACTIVO = 1 alone. No ORDER BY is given, so
        // rows come back in the order SQLite returns them, and the cursor is closed once all rows
        // are copied.
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<AppLocalizaciones> lista = new ArrayList<AppLocalizaciones>();

        String querySelect ="SELECT * FROM APPLOCALIZACIONES WHERE ";

        // The OR needs no parentheses because it is the whole WHERE clause; adding another
        // condition would require them.
        if (filtro==1) {
            querySelect = querySelect + "ACTIVO = 1 OR ACTIVO = 2";
        } else {
            querySelect = querySelect + "ACTIVO = 1";
        }

        Cursor row = db.rawQuery(querySelect, null);

        while (row.moveToNext()) {
            AppLocalizaciones item = new AppLocalizaciones();
            item.setActivo(row.getInt(row.getColumnIndex("ACTIVO")));
            item.setBannerInferiorEnlace(row.getInt(row.getColumnIndex("BANNERINFERIOR_ENLACE")));
            item.setBannerInferiorEnlaceRuta(row.getString(row.getColumnIndex("BANNERINFERIOR_ENLACE_RUTA")));
            item.setFechaActualizacion(row.getString(row.getColumnIndex("FECHA_ACTUALIZACION")));
            item.setFechaActualizacionBannerInferior(row.getString(row.getColumnIndex("FECHA_ACTUALIZACION_BANNERINFERIOR")));
            item.setFechaActualizacionImagenCarga(row.getString(row.getColumnIndex("FECHA_ACTUALIZACION_IMAGENCARGA")));
            item.setFechaActualizacionImagenMenu(row.getString(row.getColumnIndex("FECHA_ACTUALIZACION_IMAGENMENU")));
            item.setFechaConsulta(row.getString(row.getColumnIndex("FECHA_CONSULTA")));
            item.setFilaPrimera(row.getInt(row.getColumnIndex("FILA_PRIMERA")));
            item.setFilaSegunda(row.getInt(row.getColumnIndex("FILA_SEGUNDA")));
            item.setFilaTercera(row.getInt(row.getColumnIndex("FILA_TERCERA")));
            item.setIdAppLocalizaciones(row.getInt(row.getColumnIndex("ID_APPLOCALIZACIONES")));
            item.setIdBannerInferior(row.getInt(row.getColumnIndex("ID_BANNERINFERIOR")));
            item.setIdImagenCarga(row.getInt(row.getColumnIndex("ID_IMAGENCARGA")));
            item.setNombre(row.getString(row.getColumnIndex("NOMBRE")));
            item.setRutaMeteo(row.getString(row.getColumnIndex("RUTA_METEO")));
            lista.add(item);
        }
        row.close();
        return lista;
    }



    /**
     * Returns the location's options with the highest FILA first and, within a row, the highest
     * COLUMNA first: cells (1,1), (1,2) and (2,1) come back as (2,1), (1,2), (1,1).
     * ID_APPLOCALIZACIONES is set from the argument rather than read, which gives the same value
     * because the WHERE matched it.
     */
    public ArrayList<AppLocalizacionesOpciones> obtenerAppLocalizacionesOpciones(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<AppLocalizacionesOpciones> appLocalizacionesOpciones = new ArrayList<>();

        Cursor c = db.rawQuery("SELECT * FROM APPLOCALIZACIONESOPCIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones + " ORDER BY FILA DESC, COLUMNA DESC", null);

        while(c.moveToNext())
        {
            AppLocalizacionesOpciones obj = new AppLocalizacionesOpciones();
            obj.setColumna(c.getInt(c.getColumnIndex("COLUMNA")));
            obj.setFechaActualizacion(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION")));
            obj.setFechaActualizacionContenidos(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_CONTENIDOS")));
            obj.setFechaActualizacionContenidosImg(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_CONTENIDOS_IMG")));
            obj.setFechaConsulta(c.getString(c.getColumnIndex("FECHA_CONSULTA")));
            obj.setFechaActualizacionParrilla(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_PARRILLA")));
            obj.setFechaActualizacionContenidoDinamico(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_CONTENIDO_DINAMICO")));
            obj.setFila(c.getInt(c.getColumnIndex("FILA")));
            obj.setIdAppLocalizaciones(idAppLocalizaciones);
            obj.setIdAppLocalizacionesOpciones(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONESOPCIONES")));
            obj.setIdImagenPrincipal(c.getInt(c.getColumnIndex("ID_IMAGENPRINCIPAL")));
            obj.setIdImagenPrincipalB(c.getInt(c.getColumnIndex("ID_IMAGENPRINCIPALB")));
            obj.setIdImagenSecundaria(c.getInt(c.getColumnIndex("ID_IMAGENSECUNDARIA")));
            obj.setIdImagenSecundariaB(c.getInt(c.getColumnIndex("ID_IMAGENSECUNDARIAB")));
            obj.setNombre(c.getString(c.getColumnIndex("NOMBRE")));
            // NUEVO read through getInt, so a NULL from an option inserted without it comes back
            // as 0.
            obj.setNuevo(c.getInt(c.getColumnIndex("NUEVO")));
            obj.setTipoInformacion(c.getInt(c.getColumnIndex("TIPOINFORMACION")));

            appLocalizacionesOpciones.add(obj);
        }
        c.close();

        return  appLocalizacionesOpciones;
    }

    /**
     * Same mapping and order as obtenerAppLocalizacionesOpciones, narrowed to one TIPOINFORMACION;
     * an unknown type yields an empty list.
     */
    public ArrayList<AppLocalizacionesOpciones> obtenerAppLocalizacionesOpcionesXTipoInformacion(int idAppLocalizaciones, int tipoInformacion)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<AppLocalizacionesOpciones> appLocalizacionesOpciones = new ArrayList<>();

        Cursor c = db.rawQuery("SELECT * FROM APPLOCALIZACIONESOPCIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones + " AND TIPOINFORMACION = " + tipoInformacion + " ORDER BY FILA DESC, COLUMNA DESC", null);

        while(c.moveToNext())
        {
            AppLocalizacionesOpciones obj = new AppLocalizacionesOpciones();
            obj.setColumna(c.getInt(c.getColumnIndex("COLUMNA")));
            obj.setFechaActualizacion(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION")));
            obj.setFechaActualizacionContenidos(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_CONTENIDOS")));
            obj.setFechaActualizacionContenidosImg(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_CONTENIDOS_IMG")));
            obj.setFechaConsulta(c.getString(c.getColumnIndex("FECHA_CONSULTA")));
            obj.setFechaActualizacionParrilla(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_PARRILLA")));
            obj.setFechaActualizacionContenidoDinamico(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_CONTENIDO_DINAMICO")));
            obj.setFila(c.getInt(c.getColumnIndex("FILA")));
            obj.setIdAppLocalizaciones(idAppLocalizaciones);
            obj.setIdAppLocalizacionesOpciones(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONESOPCIONES")));
            obj.setIdImagenPrincipal(c.getInt(c.getColumnIndex("ID_IMAGENPRINCIPAL")));
            obj.setIdImagenPrincipalB(c.getInt(c.getColumnIndex("ID_IMAGENPRINCIPALB")));
            obj.setIdImagenSecundaria(c.getInt(c.getColumnIndex("ID_IMAGENSECUNDARIA")));
            obj.setIdImagenSecundariaB(c.getInt(c.getColumnIndex("ID_IMAGENSECUNDARIAB")));
            obj.setNombre(c.getString(c.getColumnIndex("NOMBRE")));
            obj.setNuevo(c.getInt(c.getColumnIndex("NUEVO")));
            obj.setTipoInformacion(c.getInt(c.getColumnIndex("TIPOINFORMACION")));

            appLocalizacionesOpciones.add(obj);
        }

        return  appLocalizacionesOpciones;
    }

    /**
     * Returns the first matching agenda entry from inside the loop, or null when there is none.
     * Unlike obtenerAgenda, it never sets setMostrarFechaListados.
     */
    public Agenda obtenerAgendaIndividual(int idAppContenidosAgenda)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Agenda> agendas = new ArrayList<>();

        Cursor c = db.rawQuery("SELECT * FROM APPCONTENIDOSAGENDA " +
                        "WHERE ID_APPCONTENIDOSAGENDA = " + idAppContenidosAgenda, null);


        while(c.moveToNext())
        {
            Agenda obj = new Agenda();
            obj.setActivo(c.getInt(c.getColumnIndex("ACTIVO")));
            obj.setDescuento(c.getDouble(c.getColumnIndex("DESCUENTO")));
            obj.setDirDirecciones(c.getString(c.getColumnIndex("DIR_DIRECCION")));
            obj.setDirEnlaceVis(c.getInt(c.getColumnIndex("DIR_ENLACE_VIS")));
            obj.setDirLocalidad(c.getString(c.getColumnIndex("DIR_LOCALIDAD")));
            obj.setDirMapsCoorLongitud(c.getDouble(c.getColumnIndex("DIR_MAPS_COOR_LONGITUD")));
            obj.setDirMapsVis(c.getInt(c.getColumnIndex("DIR_MAPS_VIS")));
            obj.setDirMaspCoorLatitud(c.getDouble(c.getColumnIndex("DIR_MAPS_COOR_LATITUD")));
            obj.setDirNombreComercial(c.getString(c.getColumnIndex("DIR_NOMBRE_COMERCIAL")));
            obj.setDirNombreComercialVis(c.getInt(c.getColumnIndex("DIR_NOMBRE_COMERCIAL_VIS")));
            obj.setDirVis(c.getInt(c.getColumnIndex("DIR_VIS")));
            obj.setDistancia(c.getInt(c.getColumnIndex("DISTANCIA")));
            obj.setEnlace(c.getString(c.getColumnIndex("ENLACE")));
            obj.setEnlaceTexto(c.getString(c.getColumnIndex("ENLACE_TEXTO")));
            obj.setFechaActualizacion(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION")));
            obj.setFechaActualizacionImg(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_IMG")));
            obj.setFechaFin(c.getString(c.getColumnIndex("FECHA_FIN")));
            obj.setFechaInicio(c.getString(c.getColumnIndex("FECHA_INICIO")));
            obj.setIdAppContenidosAgenda(c.getInt(c.getColumnIndex("ID_APPCONTENIDOSAGENDA")));
            obj.setIdAppContenidosAgendaCategoria(c.getInt(c.getColumnIndex("ID_APPCONTENIDOSAGENDACATEGORIA")));
            obj.setIdAppLocalizaciones(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONES")));
            obj.setIdAppLocalizacionesOpciones(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONESOPCIONES")));
            obj.setIdImagen(c.getInt(c.getColumnIndex("ID_IMAGEN")));
            obj.setOrden(c.getInt(c.getColumnIndex("ORDEN")));
            obj.setPrecio(c.getDouble(c.getColumnIndex("PRECIO")));
            obj.setTexto(c.getString(c.getColumnIndex("TEXTO")));
            obj.setTitulo(c.getString(c.getColumnIndex("TITULO")));

            // Returning inside the loop means only the first row is read; the agenda id is the
            // primary key, so there is at most one.
            return obj;
        }

        return null;
    }

    /**
     * Lists one option's agenda entries, optionally narrowed by category ids, by a text pattern on
     * title, on commercial name where DIR_NOMBRE_COMERCIAL_VIS is 1, or on locality, and by a
     * FECHA_INICIO range. Rows are sorted by FECHA_INICIO then ORDEN, and the first entry of each
     * day gets setMostrarFechaListados(true).
     */
    public ArrayList<Agenda> obtenerAgenda(int idAppLocalizaciones, int idAppLocalizacionesOpciones, ArrayList<Integer> idsCategorias, String textoBusqueda, String fechaDesde, String fechaHasta)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Agenda> agendas = new ArrayList<>();

        // Search text and dates are bound as parameters, in the order of their placeholders
        ArrayList<String> parametros = new ArrayList<>();
        if (!TextUtils.isEmpty(textoBusqueda))
        {
            // The same pattern is added three times because the text clause below has three GLOB
            // placeholders, one per column, and placeholders are filled strictly in order.
            String patron = "*" + FuncionesVarias.addTildeOptions(textoBusqueda) + "*";
            parametros.add(patron);
            parametros.add(patron);
            parametros.add(patron);
        }
        // Both dates must be present: with only one of them, neither is bound and the BETWEEN
        // clause is also left out, so the number of placeholders and arguments stays equal.
        if (!TextUtils.isEmpty(fechaDesde) && !TextUtils.isEmpty(fechaHasta))
        {
            parametros.add(fechaDesde);
            parametros.add(fechaHasta);
        }

        // Category ids are joined into the SQL text, so [3, 7] gives IN (3,7), and a null or empty
        // list drops that filter. BETWEEN compares the stored FECHA_INICIO text, which follows
        // time order only when both bounds use the same layout as the column.
        Cursor c = db.rawQuery("SELECT * FROM APPCONTENIDOSAGENDA WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones + " AND ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones + " " +
                (idsCategorias != null && idsCategorias.size() > 0 ? " AND ID_APPCONTENIDOSAGENDACATEGORIA IN (" + TextUtils.join(",", idsCategorias) + ") " : "") +
                (!TextUtils.isEmpty(textoBusqueda) ? " AND (lower(TITULO) GLOB ? OR (lower(DIR_NOMBRE_COMERCIAL) GLOB ? AND DIR_NOMBRE_COMERCIAL_VIS = " + 1 + ") OR lower(DIR_LOCALIDAD) GLOB ?)"  : "") +
                (!TextUtils.isEmpty(fechaDesde) && !TextUtils.isEmpty(fechaHasta) ? " AND (FECHA_INICIO BETWEEN ? AND ?) " : "") +
                "ORDER BY FECHA_INICIO ASC, ORDEN ASC", parametros.toArray(new String[0]));

        // Date part of the last flagged entry; each row's date part is compared with it to find
        // where a new day begins.
        String fechaTemp = "";

        while(c.moveToNext())
        {
            Agenda obj = new Agenda();
            obj.setActivo(c.getInt(c.getColumnIndex("ACTIVO")));
            obj.setDescuento(c.getDouble(c.getColumnIndex("DESCUENTO")));
            obj.setDirDirecciones(c.getString(c.getColumnIndex("DIR_DIRECCION")));
            obj.setDirEnlaceVis(c.getInt(c.getColumnIndex("DIR_ENLACE_VIS")));
            obj.setDirLocalidad(c.getString(c.getColumnIndex("DIR_LOCALIDAD")));
            obj.setDirMapsCoorLongitud(c.getDouble(c.getColumnIndex("DIR_MAPS_COOR_LONGITUD")));
            obj.setDirMapsVis(c.getInt(c.getColumnIndex("DIR_MAPS_VIS")));
            obj.setDirMaspCoorLatitud(c.getDouble(c.getColumnIndex("DIR_MAPS_COOR_LATITUD")));
            obj.setDirNombreComercial(c.getString(c.getColumnIndex("DIR_NOMBRE_COMERCIAL")));
            obj.setDirNombreComercialVis(c.getInt(c.getColumnIndex("DIR_NOMBRE_COMERCIAL_VIS")));
            obj.setDirVis(c.getInt(c.getColumnIndex("DIR_VIS")));
            obj.setDistancia(c.getInt(c.getColumnIndex("DISTANCIA")));
            obj.setEnlace(c.getString(c.getColumnIndex("ENLACE")));
            obj.setEnlaceTexto(c.getString(c.getColumnIndex("ENLACE_TEXTO")));
            obj.setFechaActualizacion(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION")));
            obj.setFechaActualizacionImg(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_IMG")));
            obj.setFechaFin(c.getString(c.getColumnIndex("FECHA_FIN")));
            obj.setFechaInicio(c.getString(c.getColumnIndex("FECHA_INICIO")));
            obj.setIdAppContenidosAgenda(c.getInt(c.getColumnIndex("ID_APPCONTENIDOSAGENDA")));
            obj.setIdAppContenidosAgendaCategoria(c.getInt(c.getColumnIndex("ID_APPCONTENIDOSAGENDACATEGORIA")));
            obj.setIdAppLocalizaciones(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONES")));
            obj.setIdAppLocalizacionesOpciones(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONESOPCIONES")));
            obj.setIdImagen(c.getInt(c.getColumnIndex("ID_IMAGEN")));
            obj.setOrden(c.getInt(c.getColumnIndex("ORDEN")));
            obj.setPrecio(c.getDouble(c.getColumnIndex("PRECIO")));
            obj.setTexto(c.getString(c.getColumnIndex("TEXTO")));
            obj.setTitulo(c.getString(c.getColumnIndex("TITULO")));

            // Since rows are ordered by FECHA_INICIO, each day appears as one block: start times
            // day A 10:00, day A 18:00 and day B 09:00 flag the first and third entries only.
            // FECHA_INICIO must be non-null here because split is called on it.
            if (!fechaTemp.equals(obj.getFechaInicio().split(" ")[0]))
            {
                obj.setMostrarFechaListados(true);
                fechaTemp = obj.getFechaInicio().split(" ")[0];
            }

            agendas.add(obj);
        }

        return agendas;
    }

    /**
     * BANNERINFERIOR_ENLACE becomes a boolean by comparison with 1, so 0, 2 or NULL all give
     * false. With no matching location, the fresh Banner is returned without any field set.
     */
    public Banner obtenerBanner(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Banner banner = new Banner();

        // Selects only the four bottom banner columns, the ones read below; getColumnIndex finds
        // them by name in this narrower result.
        Cursor c = db.rawQuery("SELECT ID_BANNERINFERIOR, BANNERINFERIOR_ENLACE, BANNERINFERIOR_ENLACE_RUTA, FECHA_ACTUALIZACION_BANNERINFERIOR FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones, null);

        if(c.moveToFirst()){
            banner.setEnlace(c.getInt(c.getColumnIndex("BANNERINFERIOR_ENLACE")) == 1);
            banner.setEnlaceRuta(c.getString(c.getColumnIndex("BANNERINFERIOR_ENLACE_RUTA")));
            banner.setFechaActualizacion(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_BANNERINFERIOR")));
            banner.setId(c.getInt(c.getColumnIndex("ID_BANNERINFERIOR")));
        }

        return banner;
    }

    /**
     * Returns FILA_PRIMERA of the location, or -1 when no row matches; a stored NULL reads as 0
     * through getInt, not as -1.
     */
    public int obtenerConfiguracionPrimeraFila(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery("SELECT FILA_PRIMERA FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones, null);

        if(c.moveToFirst()){
            return c.getInt(0);
        }

        return -1;
    }

    /**
     * Same lookup for FILA_SEGUNDA, with the same -1 when the location is absent.
     */
    public int obtenerConfiguracionSegundaFila(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery("SELECT FILA_SEGUNDA FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones, null);

        if(c.moveToFirst()){
            return c.getInt(0);
        }

        return -1;
    }

    /**
     * Same lookup for FILA_TERCERA, with the same -1 when the location is absent.
     */
    public int obtenerConfiguracionTerceraFila(int idAppLocalizaciones)
    {
            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery("SELECT FILA_TERCERA FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones, null);

            if(c.moveToFirst()){
                return c.getInt(0);
            }

        return -1;
    }

    /**
     * Reads FECHA_CONSULTA of an option, not of a location; gives back the initial resultado when
     * the option is missing, and null when the column itself is NULL.
     */
    public String obtenerFechaConsulta(int idAppLocalizacionesOpciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_CONSULTA FROM APPLOCALIZACIONESOPCIONES WHERE ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    /**
     * First FECHA_CONSULTA stored for the tourism entry, as written by
     * actualizarFechaConsultaContenidoTurismo.
     */
    public String obtenerFechaConsultaContenidoTurismo(int idAppContenidosTurismo)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_CONSULTA FROM APPCONTENIDOSTURISMO WHERE ID_APPCONTENIDOSTURISMO = " + idAppContenidosTurismo, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    /**
     * Returns FECHA_ACTUALIZACION_DETALLE, which insertarAppTuristico and actualizarTuristico copy
     * from the object and actualizarFechaActualizacionDetalleContenidosTurismo stamps with the
     * device time.
     */
    public String obtenerFechaDetalleContenidoTurismo(int idAppContenidosTurismo)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION_DETALLE FROM APPCONTENIDOSTURISMO WHERE ID_APPCONTENIDOSTURISMO = " + idAppContenidosTurismo, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    /**
     * Reads the same column obtenerBanner returns inside its Banner, as plain text.
     */
    public String obtenerFechaActualizacionBannerInferior(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION_BANNERINFERIOR FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    /**
     * Returns what actualizarFechaActualizacionImagenCarga last wrote, or the value inserted with
     * the location.
     */
    public String obtenerFechaActualizacionImagenCarga(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION_IMAGENCARGA FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    /**
     * Returns what actualizarFechaActualizacionImagenMenu last wrote, or the value inserted with
     * the location.
     */
    public String obtenerFechaActualizacionImagenMenu(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION_IMAGENMENU FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    /**
     * Location FECHA_ACTUALIZACION, the column actualizarFechaActualizacion stamps;
     * atualizarLocalizaciones never changes it.
     */
    public String obtenerFechaActualizacionLocalizaciones(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    /**
     * Option FECHA_ACTUALIZACION_CONTENIDOS, set either per option or for all options at once by
     * the two stamping methods above.
     */
    public String obtenerFechaActualizacionContenidos(int idAppLocalizacionesOpciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION_CONTENIDOS FROM APPLOCALIZACIONESOPCIONES WHERE ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    /**
     * Option FECHA_ACTUALIZACION_CONTENIDO_DINAMICO; NULL for options carried over from version 1
     * until a stamp or update writes it.
     */
    public String obtenerFechaActualizacionContenidosDinamico(int idAppLocalizacionesOpciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION_CONTENIDO_DINAMICO FROM APPLOCALIZACIONESOPCIONES WHERE ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    /**
     * Option FECHA_ACTUALIZACION_PARRILLA, written on insert, on a strictly-later upsert, and by
     * actualizarFechaActualizacionParrillaLocalizacionesOpciones.
     */
    public String obtenerFechaActualizacionParrilla(int idAppLocalizacionesOpciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION_PARRILLA FROM APPLOCALIZACIONESOPCIONES WHERE ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    /**
     * FORMATO stored by insertarAppImagenes for this image id; no row after borrarImagen.
     */
    public String obtenerFormatoImagen(int idAppImagenes)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FORMATO FROM APPIMAGENES WHERE ID_APPIMAGENES = " + idAppImagenes, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    /**
     * Returns the active image ids of a tourism entry sorted by ORDEN as a number, highest first,
     * so orders 5, 2 and 9 come back as 9, 5, 2.
     */
    public ArrayList<Integer> obtenerImagenesDetalleTuristico(int idAppContenidosTurismo)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT ID_IMAGEN FROM APPCONTENIDOSTURISMOIMAGENES WHERE ID_APPCONTENIDOSTURISMO = " + idAppContenidosTurismo + " AND ACTIVO = 1 ORDER BY cast(ORDEN as integer) DESC", null);

        ArrayList<Integer> imagenes = new ArrayList<Integer>();

        while(c.moveToNext())
        {
            imagenes.add(c.getInt(0));
        }

        return imagenes;
    }

    /**
     * Location NOMBRE by id; the initial resultado is returned when the location is absent.
     */
    public String obtenerNombreCiudad(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT NOMBRE FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    /**
     * Option NOMBRE by id, read from APPLOCALIZACIONESOPCIONES.
     */
    public String obtenerNombreOpciones(int idAppLocalizacionesOpciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT NOMBRE FROM APPLOCALIZACIONESOPCIONES WHERE ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    /**
     * SQLite helper of the app's local database. Reads offers and tourism content
     * and maps each returned row onto its model object.
     */

    public Oferta obtenerOferta(int idOferta){
        // Returns null when the offer id is not stored, unlike obtenerAppLocalizacion, which
        // returns an empty object. Flag columns ending in _VIS are read back with getInt.
        SQLiteDatabase bd = getWritableDatabase();

        Cursor res= bd.rawQuery("SELECT * FROM APPCONTENIDOSOFERTA WHERE ID_OFERTA = " + idOferta ,null);
        Oferta oferta=null;
        // ID_OFERTA is the primary key, so at most one row matches and only it is copied.
        if (res.moveToNext()) {
            oferta= new Oferta();
            oferta.setCategoria(res.getInt(res.getColumnIndex("CATEGORIA")));
            oferta.setDescuentoVisualizado(res.getDouble(res.getColumnIndex("DESCUENTO_VISUALIZADO")));
            oferta.setDirCp(res.getString(res.getColumnIndex("DIR_CP")));
            oferta.setDirCpVis(res.getInt(res.getColumnIndex("DIR_CP_VIS")));
            oferta.setDirDireccion(res.getString(res.getColumnIndex("DIR_DIRECCION")));
            oferta.setDirDireccionVis(res.getInt(res.getColumnIndex("DIR_DIRECCION_VIS")));
            oferta.setDireccionVis(res.getInt(res.getColumnIndex("DIRECCION_VIS")));
            oferta.setDirLocalidad(res.getString(res.getColumnIndex("DIR_LOCALIDAD")));
            oferta.setDirLocalidadVis(res.getInt(res.getColumnIndex("DIR_LOCALIDAD_VIS")));
            oferta.setDirMapsCoorLatitud(res.getDouble(res.getColumnIndex("DIR_MAPS_COOR_LATITUD")));
            oferta.setDirMapsCoorLongitud(res.getDouble(res.getColumnIndex("DIR_MAPS_COOR_LONGITUD")));
            oferta.setDirMapsVis(res.getInt(res.getColumnIndex("DIR_MAPS_VIS")));
            oferta.setDirNombreComercial(res.getString(res.getColumnIndex("DIR_NOMBRE_COMERCIAL")));
            oferta.setDirNombreComercialVis(res.getInt(res.getColumnIndex("DIR_NOMBRE_COMERCIAL_VIS")));
            oferta.setDistancia(res.getInt(res.getColumnIndex("DISTANCIA")));
            oferta.setEnlace(res.getString(res.getColumnIndex("ENLACE")));
            oferta.setFechaFinalizacion(res.getString(res.getColumnIndex("FECHA_FINALIZACION")));
            oferta.setIdAppLocalizaciones(res.getInt(res.getColumnIndex("ID_APPLOCALIZACIONES")));
            oferta.setIdImagenApp(res.getInt(res.getColumnIndex("ID_IMAGENAPP")));
            oferta.setIdOferta(res.getInt(res.getColumnIndex("ID_OFERTA")));
            oferta.setOrden(res.getInt(res.getColumnIndex("ORDEN")));
            oferta.setPrecioVisualizado(res.getDouble(res.getColumnIndex("PRECIO_VISUALIZADO")));
            oferta.setTitulo(res.getString(res.getColumnIndex("TITULO")));
            oferta.setDirLocalidadFiltro(res.getString(res.getColumnIndex("DIR_LOCALIDAD_FILTRO")));
            oferta.setMuudUnidadesDisponibles(res.getInt(res.getColumnIndex("MUUD_UNIDADES_DISPONIBLES")));
            oferta.setMuudFechaRecogidaInicio(res.getString(res.getColumnIndex("MUUD_FECHA_RECOGIDA_INICIO")));
            oferta.setMuudFechaRecogidaFin(res.getString(res.getColumnIndex("MUUD_FECHA_RECOGIDA_FIN")));
            oferta.setMuudFechaOfertaFin(res.getString(res.getColumnIndex("MUUD_FECHA_OFERTA_FIN")));
            oferta.setMuudUltimaFechaCompra(res.getString(res.getColumnIndex("MUUD_ULTIMA_FECHA_COMPRA")));

        }
        return oferta;
    }

    /**
     * Lists a location's offers sorted by ORDEN as a number; a non-empty filtro adds a match on
     * TITULO, DIR_LOCALIDAD or DIR_LOCALIDAD_FILTRO. The filter is inlined into the SQL with each
     * single quote doubled, so a'b is written a''b inside the quoted GLOB pattern.
     */
    public ArrayList<Oferta> obtenerOfertas(int idLozalizacion,String filtro){
        SQLiteDatabase bd = getWritableDatabase();
        ArrayList<Oferta> listado = new ArrayList<>();

        // GLOB is case-sensitive, which is why each column is passed through lower() before
        // matching; the * on both sides of the pattern lets the text appear anywhere in the value.
        String sql="SELECT * FROM APPCONTENIDOSOFERTA WHERE ID_APPLOCALIZACIONES = " + idLozalizacion + " " +
                (!TextUtils.isEmpty(filtro) ? " AND (lower(TITULO) GLOB '*"+FuncionesVarias.addTildeOptions(filtro).replace("'", "''")+"*' COLLATE NOCASE OR lower(DIR_LOCALIDAD) GLOB '*"+FuncionesVarias.addTildeOptions(filtro).replace("'", "''")+"*' COLLATE NOCASE OR lower(DIR_LOCALIDAD_FILTRO) GLOB '*"+FuncionesVarias.addTildeOptions(filtro).replace("'", "''")+"*' COLLATE NOCASE)" :"" ) +
                "ORDER BY cast(ORDEN as integer) ASC";


        // No parameters are bound because the filter text is already inside the SQL string.
        Cursor res= bd.rawQuery(sql,null);
        while (res.moveToNext()) {
            Oferta oferta= new Oferta();
            oferta.setCategoria(res.getInt(res.getColumnIndex("CATEGORIA")));
            oferta.setDescuentoVisualizado(res.getDouble(res.getColumnIndex("DESCUENTO_VISUALIZADO")));
            oferta.setDirCp(res.getString(res.getColumnIndex("DIR_CP")));
            oferta.setDirCpVis(res.getInt(res.getColumnIndex("DIR_CP_VIS")));
            oferta.setDirDireccion(res.getString(res.getColumnIndex("DIR_DIRECCION")));
            oferta.setDirDireccionVis(res.getInt(res.getColumnIndex("DIR_DIRECCION_VIS")));
            oferta.setDireccionVis(res.getInt(res.getColumnIndex("DIRECCION_VIS")));
            oferta.setDirLocalidad(res.getString(res.getColumnIndex("DIR_LOCALIDAD")));
            oferta.setDirLocalidadVis(res.getInt(res.getColumnIndex("DIR_LOCALIDAD_VIS")));
            oferta.setDirMapsCoorLatitud(res.getDouble(res.getColumnIndex("DIR_MAPS_COOR_LATITUD")));
            oferta.setDirMapsCoorLongitud(res.getDouble(res.getColumnIndex("DIR_MAPS_COOR_LONGITUD")));
            oferta.setDirMapsVis(res.getInt(res.getColumnIndex("DIR_MAPS_VIS")));
            oferta.setDirNombreComercial(res.getString(res.getColumnIndex("DIR_NOMBRE_COMERCIAL")));
            oferta.setDirNombreComercialVis(res.getInt(res.getColumnIndex("DIR_NOMBRE_COMERCIAL_VIS")));
            oferta.setDistancia(res.getInt(res.getColumnIndex("DISTANCIA")));
            oferta.setEnlace(res.getString(res.getColumnIndex("ENLACE")));
            oferta.setFechaFinalizacion(res.getString(res.getColumnIndex("FECHA_FINALIZACION")));
            oferta.setIdAppLocalizaciones(res.getInt(res.getColumnIndex("ID_APPLOCALIZACIONES")));
            oferta.setIdImagenApp(res.getInt(res.getColumnIndex("ID_IMAGENAPP")));
            oferta.setIdOferta(res.getInt(res.getColumnIndex("ID_OFERTA")));
            oferta.setOrden(res.getInt(res.getColumnIndex("ORDEN")));
            oferta.setPrecioVisualizado(res.getDouble(res.getColumnIndex("PRECIO_VISUALIZADO")));
            oferta.setTitulo(res.getString(res.getColumnIndex("TITULO")));
            oferta.setDirLocalidadFiltro(res.getString(res.getColumnIndex("DIR_LOCALIDAD_FILTRO")));
            oferta.setMuudUnidadesDisponibles(res.getInt(res.getColumnIndex("MUUD_UNIDADES_DISPONIBLES")));
            oferta.setMuudFechaRecogidaInicio(res.getString(res.getColumnIndex("MUUD_FECHA_RECOGIDA_INICIO")));
            oferta.setMuudFechaRecogidaFin(res.getString(res.getColumnIndex("MUUD_FECHA_RECOGIDA_FIN")));
            oferta.setMuudFechaOfertaFin(res.getString(res.getColumnIndex("MUUD_FECHA_OFERTA_FIN")));
            oferta.setMuudUltimaFechaCompra(res.getString(res.getColumnIndex("MUUD_ULTIMA_FECHA_COMPRA")));

            listado.add(oferta);
        }
        return listado;
    }

    /**
     * Same mapping as the other obtenerOfertas, with a category filter in front of the text
     * filter. categoria is joined straight into IN, so [2, 5] gives CATEGORIA IN (2,5); an empty
     * list yields IN (), which SQLite accepts and which matches no row, and a null list makes
     * TextUtils.join throw.
     */
    public ArrayList<Oferta> obtenerOfertas(int idLozalizacion,ArrayList<Integer> categoria, String filtro){
        SQLiteDatabase bd = getWritableDatabase();

        String filtroCategoria;
        ArrayList<Oferta> listado = new ArrayList<>();

        // Built before the SQL so the text clause can follow the category clause; an empty filtro
        // leaves it blank and only the category filter applies.
        filtroCategoria= (!TextUtils.isEmpty(filtro)) ? " AND (lower(TITULO) GLOB '*"+FuncionesVarias.addTildeOptions(filtro).replace("'", "''")+"*' COLLATE NOCASE  OR lower(DIR_LOCALIDAD) GLOB '*"+FuncionesVarias.addTildeOptions(filtro).replace("'", "''")+"*' COLLATE NOCASE OR lower(DIR_LOCALIDAD_FILTRO) GLOB '*"+FuncionesVarias.addTildeOptions(filtro).replace("'", "''")+"*' COLLATE NOCASE)" :"";
        String sql="SELECT * FROM APPCONTENIDOSOFERTA WHERE ID_APPLOCALIZACIONES = " + idLozalizacion + " AND " +
                "CATEGORIA IN ("+TextUtils.join(",",categoria)+") "+filtroCategoria+"ORDER BY cast(ORDEN as integer) ASC";
        Cursor res= bd.rawQuery(sql,null);
        while (res.moveToNext()) {
            Oferta oferta= new Oferta();
            oferta.setCategoria(res.getInt(res.getColumnIndex("CATEGORIA")));
            oferta.setDescuentoVisualizado(res.getDouble(res.getColumnIndex("DESCUENTO_VISUALIZADO")));
            oferta.setDirCp(res.getString(res.getColumnIndex("DIR_CP")));
            oferta.setDirCpVis(res.getInt(res.getColumnIndex("DIR_CP_VIS")));
            oferta.setDirDireccion(res.getString(res.getColumnIndex("DIR_DIRECCION")));
            oferta.setDirDireccionVis(res.getInt(res.getColumnIndex("DIR_DIRECCION_VIS")));
            oferta.setDireccionVis(res.getInt(res.getColumnIndex("DIRECCION_VIS")));
            oferta.setDirLocalidad(res.getString(res.getColumnIndex("DIR_LOCALIDAD")));
            oferta.setDirLocalidadVis(res.getInt(res.getColumnIndex("DIR_LOCALIDAD_VIS")));
            oferta.setDirMapsCoorLatitud(res.getDouble(res.getColumnIndex("DIR_MAPS_COOR_LATITUD")));
            oferta.setDirMapsCoorLongitud(res.getDouble(res.getColumnIndex("DIR_MAPS_COOR_LONGITUD")));
            oferta.setDirMapsVis(res.getInt(res.getColumnIndex("DIR_MAPS_VIS")));
            oferta.setDirNombreComercial(res.getString(res.getColumnIndex("DIR_NOMBRE_COMERCIAL")));
            oferta.setDirNombreComercialVis(res.getInt(res.getColumnIndex("DIR_NOMBRE_COMERCIAL_VIS")));
            oferta.setDistancia(res.getInt(res.getColumnIndex("DISTANCIA")));
            oferta.setEnlace(res.getString(res.getColumnIndex("ENLACE")));
            oferta.setFechaFinalizacion(res.getString(res.getColumnIndex("FECHA_FINALIZACION")));
            oferta.setIdAppLocalizaciones(res.getInt(res.getColumnIndex("ID_APPLOCALIZACIONES")));
            oferta.setIdImagenApp(res.getInt(res.getColumnIndex("ID_IMAGENAPP")));
            oferta.setIdOferta(res.getInt(res.getColumnIndex("ID_OFERTA")));
            oferta.setOrden(res.getInt(res.getColumnIndex("ORDEN")));
            oferta.setPrecioVisualizado(res.getDouble(res.getColumnIndex("PRECIO_VISUALIZADO")));
            oferta.setTitulo(res.getString(res.getColumnIndex("TITULO")));
            oferta.setDirLocalidadFiltro(res.getString(res.getColumnIndex("DIR_LOCALIDAD_FILTRO")));
            oferta.setMuudUnidadesDisponibles(res.getInt(res.getColumnIndex("MUUD_UNIDADES_DISPONIBLES")));
            oferta.setMuudFechaRecogidaInicio(res.getString(res.getColumnIndex("MUUD_FECHA_RECOGIDA_INICIO")));
            oferta.setMuudFechaRecogidaFin(res.getString(res.getColumnIndex("MUUD_FECHA_RECOGIDA_FIN")));
            oferta.setMuudFechaOfertaFin(res.getString(res.getColumnIndex("MUUD_FECHA_OFERTA_FIN")));
            oferta.setMuudUltimaFechaCompra(res.getString(res.getColumnIndex("MUUD_ULTIMA_FECHA_COMPRA")));
            listado.add(oferta);
        }
        return listado;
    }


    /**
     * Devuelve Turistico
     * @param idContenidoTuristico id del contenido turístico
     * @param idLocalizacion id de la localización
     * @param idLocalizacionesOpcion puede ser menos 1 si no se filtra por opcion
     * @param activos true para que solo devuelva los valores activos
     * @return el contenido turístico con su detalle dinámico, o null si no se encuentra
     */
    public Turistico obtenerContenidoTuristico(int idContenidoTuristico, int idLocalizacion, int idLocalizacionesOpcion, boolean activos){
        // Only the first row is read, so ORDER BY ORDEN descending decides which one wins when
        // several match; APPCONTENIDOSTURISMO has no key, so duplicates can exist. The dynamic
        // detail is then looked up by content id alone and attached only when a row exists,
        // otherwise setTuristicoDetalleDinamico is never called.
        SQLiteDatabase bd = getWritableDatabase();


        // -1 is the only value that drops the option filter; any other, 0 included, is matched
        // against ID_APPLOCALIZACIONESOPCIONES.
        Cursor res= bd.rawQuery("SELECT * FROM APPCONTENIDOSTURISMO WHERE ID_APPCONTENIDOSTURISMO = " + idContenidoTuristico + " AND ID_APPLOCALIZACIONES = " + idLocalizacion + " " +
                (idLocalizacionesOpcion!=-1 ? "AND ID_APPLOCALIZACIONESOPCIONES = " + idLocalizacionesOpcion + " " : "") +
                (activos ? "AND ACTIVO = 1 " : "") +
                "ORDER BY cast(ORDEN as integer) DESC",null);

        Turistico contenidoTuristico=null;
        if (res.moveToNext()){
            contenidoTuristico=new Turistico();
            contenidoTuristico.setActivo(res.getInt(res.getColumnIndex("ACTIVO")));
            contenidoTuristico.setDirDireccion(res.getString(res.getColumnIndex("DIR_DIRECCION")));
            contenidoTuristico.setDirMapsCoorLongitud(res.getDouble(res.getColumnIndex("DIR_MAPS_COOR_LONGITUD")));
            contenidoTuristico.setDirMapsCoorLatitud(res.getDouble(res.getColumnIndex("DIR_MAPS_COOR_LATITUD")));
            contenidoTuristico.setDirMapsVis(res.getInt(res.getColumnIndex("DIR_MAP_VIS")));
            contenidoTuristico.setDirVis(res.getInt(res.getColumnIndex("DIR_VIS")));
            contenidoTuristico.setDistancia(res.getInt(res.getColumnIndex("DISTANCIA")));
            contenidoTuristico.setDistanciaOfertas(res.getInt(res.getColumnIndex("DISTANCIA_OFERTAS")));
            contenidoTuristico.setFechaActaulizacionDetalleImg(res.getString(res.getColumnIndex("FECHA_ACTUALIZACION_DETALLE_IMG")));
            contenidoTuristico.setFechaActualizacion(res.getString(res.getColumnIndex("FECHA_ACTUALIZACION")));
            contenidoTuristico.setFechaActualizacionDetalle(res.getString(res.getColumnIndex("FECHA_ACTUALIZACION_DETALLE")));
            contenidoTuristico.setFechaActualizacionImg(res.getString(res.getColumnIndex("FECHA_ACTUALIZACION_IMG")));
            contenidoTuristico.setFechaConsulta(res.getString(res.getColumnIndex("FECHA_CONSULTA")));
            contenidoTuristico.setIdAppContenidosTurismo(res.getInt(res.getColumnIndex("ID_APPCONTENIDOSTURISMO")));
            contenidoTuristico.setIdAppContenidosTurismoZonas(res.getInt(res.getColumnIndex("ID_APPCONTENIDOSTURISMOZONAS")));
            contenidoTuristico.setIdAppLocalizaciones(res.getInt(res.getColumnIndex("ID_APPLOCALIZACIONES")));
            contenidoTuristico.setIdAppLocalizacionesOpciones(res.getInt(res.getColumnIndex("ID_APPLOCALIZACIONESOPCIONES")));
            contenidoTuristico.setIdImagen(res.getInt(res.getColumnIndex("ID_IMAGEN")));
            contenidoTuristico.setNombre(res.getString(res.getColumnIndex("NOMBRE")));
            contenidoTuristico.setOrden(res.getInt(res.getColumnIndex("ORDEN")));
            contenidoTuristico.setTextoDestacado(res.getString(res.getColumnIndex("TEXT_DESTACADO")));
            contenidoTuristico.setValoracion(res.getInt(res.getColumnIndex("VALORACION")));
            contenidoTuristico.setZona(res.getString(res.getColumnIndex("ZONA")));

            // A second query on the same database while the first cursor is still open; both
            // cursors are closed before the method returns.
            Cursor res2= bd.rawQuery("SELECT * FROM APPCONTENIDOSTURISMODETALLEDINAMICO WHERE ID_APPCONTENIDOSTURISMO = " + contenidoTuristico.getIdAppContenidosTurismo(),null);

            if (res2.moveToNext()) {
                TuristicoDetalleDinamico detalleDinamico = new TuristicoDetalleDinamico();
                detalleDinamico.setIdAppContenidosTurismo(res2.getInt(res2.getColumnIndex("ID_APPCONTENIDOSTURISMO")));
                detalleDinamico.setIdAppLocalizacionesOpciones(res2.getInt(res2.getColumnIndex("ID_APPLOCALIZACIONESOPCIONES")));
                detalleDinamico.setTiempoEstado(res2.getInt(res2.getColumnIndex("TIEMPO_ESTADO")));
                detalleDinamico.setTiempoEstadoB(res2.getInt(res2.getColumnIndex("TIEMPO_ESTADO_B")));
                detalleDinamico.setTiempoEstadoC(res2.getInt(res2.getColumnIndex("TIEMPO_ESTADO_C")));
                detalleDinamico.setTiempoEstadoD(res2.getInt(res2.getColumnIndex("TIEMPO_ESTADO_D")));
                detalleDinamico.setTiempoTemperatura(res2.getInt(res2.getColumnIndex("TIEMPO_TEMPERATURA")));
                detalleDinamico.setTiempoTemperaturaB(res2.getInt(res2.getColumnIndex("TIEMPO_TEMPERATURA_B")));
                detalleDinamico.setTiempoTemperaturaC(res2.getInt(res2.getColumnIndex("TIEMPO_TEMPERATURA_C")));
                detalleDinamico.setTiempoTemperaturaD(res2.getInt(res2.getColumnIndex("TIEMPO_TEMPERATURA_D")));
                detalleDinamico.setTiempoVientoVelocidad(res2.getInt(res2.getColumnIndex("TIEMPO_VIENTO_VELOCIDAD")));
                detalleDinamico.setTiempoVientoVelocidadB(res2.getInt(res2.getColumnIndex("TIEMPO_VIENTO_VELOCIDAD_B")));
                detalleDinamico.setTiempoVientoVelocidadC(res2.getInt(res2.getColumnIndex("TIEMPO_VIENTO_VELOCIDAD_C")));
                detalleDinamico.setTiempoVientoVelocidadD(res2.getInt(res2.getColumnIndex("TIEMPO_VIENTO_VELOCIDAD_D")));
                detalleDinamico.setTiempoVientoDireccion(res2.getInt(res2.getColumnIndex("TIEMPO_VIENTO_DIRECCION")));
                detalleDinamico.setTiempoVientoDireccionB(res2.getInt(res2.getColumnIndex("TIEMPO_VIENTO_DIRECCION_B")));
                detalleDinamico.setTiempoVientoDireccionC(res2.getInt(res2.getColumnIndex("TIEMPO_VIENTO_DIRECCION_C")));
                detalleDinamico.setTiempoVientoDireccionD(res2.getInt(res2.getColumnIndex("TIEMPO_VIENTO_DIRECCION_D")));
                detalleDinamico.setTiempoBandera(res2.getInt(res2.getColumnIndex("TIEMPO_BANDERA")));
                detalleDinamico.setTiempoBanderaB(res2.getInt(res2.getColumnIndex("TIEMPO_BANDERA_B")));
                detalleDinamico.setTiempoBanderaC(res2.getInt(res2.getColumnIndex("TIEMPO_BANDERA_C")));
                detalleDinamico.setTiempoBanderaD(res2.getInt(res2.getColumnIndex("TIEMPO_BANDERA_D")));
                detalleDinamico.setMedusa(res2.getInt(res2.getColumnIndex("MEDUSA")));
                detalleDinamico.setLive(res2.getInt(res2.getColumnIndex("LIVE")));
                detalleDinamico.setLiveEnlace(res2.getString(res2.getColumnIndex("LIVE_ENLACE")));
                detalleDinamico.setLiveBanner(res2.getInt(res2.getColumnIndex("LIVE_BANNER")));
                detalleDinamico.setLiveBannerImg(res2.getInt(res2.getColumnIndex("LIVE_BANNER_IMG")));
                detalleDinamico.setFechaActualizacion(res2.getString(res2.getColumnIndex("FECHA_ACTUALIZACION")));
                detalleDinamico.setFechaActualizacionImg(res2.getString(res2.getColumnIndex("FECHA_ACTUALIZACION_IMG")));
                detalleDinamico.setLiveBannerEnlace(res2.getString(res2.getColumnIndex("LIVE_BANNER_ENLACE")));
                detalleDinamico.setLiveBannerEnlaceTexto(res2.getString(res2.getColumnIndex("LIVE_BANNER_ENLACE_TEXTO")));
                detalleDinamico.setLiveBannerEnlaceNavegador(res2.getInt(res2.getColumnIndex("LIVE_BANNER_ENLACE_NAVEGADOR")));
                // ACCESO_BLOQUEADO is read from the dynamic row, not from the separate lock table.
                detalleDinamico.setAccesoBloqueado(res2.getInt(res2.getColumnIndex("ACCESO_BLOQUEADO")));
                contenidoTuristico.setTuristicoDetalleDinamico(detalleDinamico);
            }
            res2.close();
        }
        res.close();
        return contenidoTuristico;
    }


    /**
     * Returns the first detail row for the content id, or null; the loop returns on its first
     * pass, so it never reaches a second row.
     */
    public TuristicoDetalle obtenerContenidoTuristicoDetalle(int idContenido) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        c = db.rawQuery("SELECT * FROM APPCONTENIDOSTURISMODETALLE WHERE ID_APPCONTENIDOSTURISMO = " + String.valueOf(idContenido), null);
        while (c.moveToNext()) {
            TuristicoDetalle cn = new TuristicoDetalle();
            cn.setFechaActualizacion(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION")));
            cn.setIdAppContenidosTurismo(c.getInt(c.getColumnIndex("ID_APPCONTENIDOSTURISMO")));
            cn.setRutaTressesenta(c.getString(c.getColumnIndex("RUTATRESSESENTA")));
            cn.setTexto(c.getString(c.getColumnIndex("TEXTO")));
            cn.setRutaMeteo(c.getString(c.getColumnIndex("RUTA_METEO")));
            return cn;
        }
        return null;
    }

    /**
     * Active highlights only, ordered by numeric ORDEN ascending, the opposite direction from the
     * image and icon lists.
     */
    public ArrayList<TuristicoDestacado> obtenerContenidosTuristicoDestacados(int idContenido) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<TuristicoDestacado> items = new ArrayList<>();
        Cursor c;
        c = db.rawQuery("SELECT * FROM APPCONTENIDOSTURISMODESTACADOS WHERE ID_APPCONTENIDOSTURISMO = " + String.valueOf(idContenido) + " AND ACTIVO = 1"+ " ORDER BY cast(ORDEN as integer) ASC", null);
        while (c.moveToNext()) {
            TuristicoDestacado cn = new TuristicoDestacado();
            cn.setActivo(c.getInt(c.getColumnIndex("ACTIVO")));
            cn.setDestacado(c.getString(c.getColumnIndex("DESTACADO")));
            cn.setFechaActualizacion(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION")));
            cn.setIdAppContenidosTurismo(c.getInt(c.getColumnIndex("ID_APPCONTENIDOSTURISMO")));
            cn.setIdAppContenidosTurismoDestacados(c.getInt(c.getColumnIndex("ID_APPCONTENIDOSTURISMODESTACADOS")));
            cn.setOrden(c.getInt(c.getColumnIndex("ORDEN")));
            items.add(cn);
        }
        return items;
    }

    /**
     * Active icons sorted by numeric ORDEN descending, so the highest order value comes first.
     */
    public ArrayList<TuristicoIcono> obtenerContenidosTuristicoIconos(int idContenido) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<TuristicoIcono> items = new ArrayList<>();
        Cursor c;
        c = db.rawQuery("SELECT * FROM APPCONTENIDOSTURISMOICONOS WHERE ID_APPCONTENIDOSTURISMO = " + String.valueOf(idContenido) + " AND ACTIVO = 1"+ " ORDER BY cast(ORDEN as integer) DESC", null);
        while (c.moveToNext()) {
            TuristicoIcono cn = new TuristicoIcono();
            cn.setActivo(c.getInt(c.getColumnIndex("ACTIVO")));
            cn.setFechaActualizacion(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION")));
            cn.setIdAppContenidosTurismo(c.getInt(c.getColumnIndex("ID_APPCONTENIDOSTURISMO")));
            cn.setIdImagen(c.getInt(c.getColumnIndex("ID_IMAGEN")));
            cn.setOrden(c.getInt(c.getColumnIndex("ORDEN")));
            cn.setTexto(c.getString(c.getColumnIndex("TEXTO")));
            items.add(cn);
        }
        return items;
    }

    /**
     * Builds one query over the active tourism entries of a location option with optional filters:
     * nombre on name or address, zone ids, banderas values checked against the dynamic detail
     * through an inner join, and icon ids through a second inner join. Each entry then gets its
     * dynamic detail through a separate query, and results are sorted by numeric ORDEN, then
     * NOMBRE. zonas, banderas and parametros must be non-null; an empty list turns its filter off.
     */
    public ArrayList<Turistico> obtenerContenidosTuristicos(int idAppLocalizacion, int idAppLocalizacionOpcion, String nombre, ArrayList<Integer> zonas, ArrayList<Integer> banderas, ArrayList<Integer> parametros) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Turistico> items = new ArrayList<>();
        // Today at 15:00:00.000 in the device time zone, built once per call and compared with the
        // current time further down.
        Calendar cutH15 = Calendar.getInstance();
        cutH15.set(Calendar.HOUR_OF_DAY, 15);
        cutH15.set(Calendar.MINUTE, 0);
        cutH15.set(Calendar.SECOND, 0);
        cutH15.set(Calendar.MILLISECOND, 0);
        String sqlNombre = "";
        String[] argsNombre = null;
        // nombre is bound twice as %nombre% for the two LIKE placeholders; SQLite's LIKE ignores
        // case for ASCII letters, and % or _ typed in nombre also act as wildcards. argsNombre
        // stays null otherwise, matching a query with no placeholders.
        if(!TextUtils.isEmpty(nombre)) {
            sqlNombre = "AND (t.NOMBRE LIKE ? OR t.DIR_DIRECCION LIKE ?)";
            argsNombre = new String[]{"%" + nombre + "%", "%" + nombre + "%"};
        }
        String sqlZonas = "";
        // Zone ids are joined into the SQL text: [4, 9] gives IN (4,9).
        if(zonas.size() > 0) {
            sqlZonas = "AND t.ID_APPCONTENIDOSTURISMOZONAS IN (" + TextUtils.join(",", zonas) + ") ";
        }
        String sqlDetalles = "";
        // The flag filter only exists when banderas has values; without it, entries lacking a
        // dynamic detail row are still listed.
        if(banderas.size() > 0) {

            String filtroDetalles = "ctdd.TIEMPO_BANDERA IN (" + TextUtils.join(",", banderas) + ") ";
            // present is taken after cutH15, so the comparison is strict: at exactly 15:00:00.000
            // the first column is still used, and from 15:00:00.001 until midnight
            // TIEMPO_BANDERA_B is used instead.
            final Calendar present = Calendar.getInstance();

            // A partir de las 15:00 se filtra por la bandera B
            if (present.after(cutH15)) {
                filtroDetalles = "ctdd.TIEMPO_BANDERA_B IN (" + TextUtils.join(",", banderas) + ") ";
            }

            // An inner join drops entries with no dynamic detail row, so a banderas filter also
            // hides entries that have never had one.
            sqlDetalles = "INNER JOIN APPCONTENIDOSTURISMODETALLEDINAMICO ctdd ON ctdd.ID_APPCONTENIDOSTURISMO = t.ID_APPCONTENIDOSTURISMO AND " + filtroDetalles;
        }

        String sqlParametros = "";
        if (parametros.size() > 0) {
            // Keeps only entries with at least one icon whose ID_IMAGEN is in the list; the icon's
            // ACTIVO value is not checked in this join.
            sqlParametros = "INNER JOIN APPCONTENIDOSTURISMOICONOS ic ON ic.ID_APPCONTENIDOSTURISMO = t.ID_APPCONTENIDOSTURISMO AND ic.ID_IMAGEN IN (" + TextUtils.join(",", parametros) + ") ";
        }

        // Joins come before WHERE, and the name and zone fragments follow the fixed conditions;
        // each fragment carries its own leading AND, and a closing parenthesis needs no space
        // before the next keyword.
        String query = "SELECT t.* FROM APPCONTENIDOSTURISMO t " + sqlDetalles+ sqlParametros + "WHERE t.ID_APPLOCALIZACIONESOPCIONES = " + String.valueOf(idAppLocalizacionOpcion) + " AND t.ID_APPLOCALIZACIONES = " + String.valueOf(idAppLocalizacion) + " AND t.ACTIVO = 1 " + sqlNombre + sqlZonas + "ORDER BY cast(t.ORDEN as integer) ASC, t.NOMBRE ASC";
        Cursor c;
        c = db.rawQuery(query, argsNombre);
        while (c.moveToNext()) {
            Turistico cn =new Turistico();
            cn.setActivo(c.getInt(c.getColumnIndex("ACTIVO")));
            cn.setDirDireccion(c.getString(c.getColumnIndex("DIR_DIRECCION")));
            cn.setDirMapsCoorLongitud(c.getDouble(c.getColumnIndex("DIR_MAPS_COOR_LONGITUD")));
            cn.setDirMapsCoorLatitud(c.getDouble(c.getColumnIndex("DIR_MAPS_COOR_LATITUD")));
            cn.setDirMapsVis(c.getInt(c.getColumnIndex("DIR_MAP_VIS")));
            cn.setDirVis(c.getInt(c.getColumnIndex("DIR_VIS")));
            cn.setDistancia(c.getInt(c.getColumnIndex("DISTANCIA")));
            cn.setDistanciaOfertas(c.getInt(c.getColumnIndex("DISTANCIA_OFERTAS")));
            cn.setFechaActaulizacionDetalleImg(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_DETALLE_IMG")));
            cn.setFechaActualizacion(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION")));
            cn.setFechaActualizacionDetalle(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_DETALLE")));
            cn.setFechaActualizacionImg(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_IMG")));
            cn.setFechaConsulta(c.getString(c.getColumnIndex("FECHA_CONSULTA")));
            cn.setIdAppContenidosTurismo(c.getInt(c.getColumnIndex("ID_APPCONTENIDOSTURISMO")));
            cn.setIdAppContenidosTurismoZonas(c.getInt(c.getColumnIndex("ID_APPCONTENIDOSTURISMOZONAS")));
            cn.setIdAppLocalizaciones(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONES")));
            cn.setIdAppLocalizacionesOpciones(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONESOPCIONES")));
            cn.setIdImagen(c.getInt(c.getColumnIndex("ID_IMAGEN")));
            cn.setNombre(c.getString(c.getColumnIndex("NOMBRE")));
            cn.setOrden(c.getInt(c.getColumnIndex("ORDEN")));
            cn.setTextoDestacado(c.getString(c.getColumnIndex("TEXT_DESTACADO")));
            cn.setValoracion(c.getInt(c.getColumnIndex("VALORACION")));
            cn.setZona(c.getString(c.getColumnIndex("ZONA")));

            // One extra query per listed entry, so n entries cost n + 1 queries in total.
            String query2 = "SELECT * FROM APPCONTENIDOSTURISMODETALLEDINAMICO WHERE ID_APPCONTENIDOSTURISMO = " + String.valueOf(cn.getIdAppContenidosTurismo());
            Cursor c2;
            c2 = db.rawQuery(query2, null);
            if (c2.moveToNext()){
                TuristicoDetalleDinamico detalles = new TuristicoDetalleDinamico();
                detalles.setIdAppContenidosTurismo(c2.getInt(c2.getColumnIndex("ID_APPCONTENIDOSTURISMO")));
                detalles.setIdAppLocalizacionesOpciones(c2.getInt(c2.getColumnIndex("ID_APPLOCALIZACIONESOPCIONES")));
                detalles.setTiempoEstado(c2.getInt(c2.getColumnIndex("TIEMPO_ESTADO")));
                detalles.setTiempoEstadoB(c2.getInt(c2.getColumnIndex("TIEMPO_ESTADO_B")));
                detalles.setTiempoEstadoC(c2.getInt(c2.getColumnIndex("TIEMPO_ESTADO_C")));
                detalles.setTiempoEstadoD(c2.getInt(c2.getColumnIndex("TIEMPO_ESTADO_D")));
                detalles.setTiempoTemperatura(c2.getInt(c2.getColumnIndex("TIEMPO_TEMPERATURA")));
                detalles.setTiempoTemperaturaB(c2.getInt(c2.getColumnIndex("TIEMPO_TEMPERATURA_B")));
                detalles.setTiempoTemperaturaC(c2.getInt(c2.getColumnIndex("TIEMPO_TEMPERATURA_C")));
                detalles.setTiempoTemperaturaD(c2.getInt(c2.getColumnIndex("TIEMPO_TEMPERATURA_D")));
                detalles.setTiempoVientoVelocidad(c2.getInt(c2.getColumnIndex("TIEMPO_VIENTO_VELOCIDAD")));
                detalles.setTiempoVientoVelocidadB(c2.getInt(c2.getColumnIndex("TIEMPO_VIENTO_VELOCIDAD_B")));
                detalles.setTiempoVientoVelocidadC(c2.getInt(c2.getColumnIndex("TIEMPO_VIENTO_VELOCIDAD_C")));
                detalles.setTiempoVientoVelocidadD(c2.getInt(c2.getColumnIndex("TIEMPO_VIENTO_VELOCIDAD_D")));
                detalles.setTiempoVientoDireccion(c2.getInt(c2.getColumnIndex("TIEMPO_VIENTO_DIRECCION")));
                detalles.setTiempoVientoDireccionB(c2.getInt(c2.getColumnIndex("TIEMPO_VIENTO_DIRECCION_B")));
                detalles.setTiempoVientoDireccionC(c2.getInt(c2.getColumnIndex("TIEMPO_VIENTO_DIRECCION_C")));
                detalles.setTiempoVientoDireccionD(c2.getInt(c2.getColumnIndex("TIEMPO_VIENTO_DIRECCION_D")));
                detalles.setTiempoBandera(c2.getInt(c2.getColumnIndex("TIEMPO_BANDERA")));
                detalles.setTiempoBanderaB(c2.getInt(c2.getColumnIndex("TIEMPO_BANDERA_B")));
                detalles.setTiempoBanderaC(c2.getInt(c2.getColumnIndex("TIEMPO_BANDERA_C")));
                detalles.setTiempoBanderaD(c2.getInt(c2.getColumnIndex("TIEMPO_BANDERA_D")));
                detalles.setMedusa(c2.getInt(c2.getColumnIndex("MEDUSA")));
                detalles.setLive(c2.getInt(c2.getColumnIndex("LIVE")));
                detalles.setLiveEnlace(c2.getString(c2.getColumnIndex("LIVE_ENLACE")));
                detalles.setLiveBanner(c2.getInt(c2.getColumnIndex("LIVE_BANNER")));
                detalles.setLiveBannerImg(c2.getInt(c2.getColumnIndex("LIVE_BANNER_IMG")));
                detalles.setFechaActualizacion(c2.getString(c2.getColumnIndex("FECHA_ACTUALIZACION")));
                detalles.setFechaActualizacionImg(c2.getString(c2.getColumnIndex("FECHA_ACTUALIZACION_IMG")));
                detalles.setLiveBannerEnlace(c2.getString(c2.getColumnIndex("LIVE_BANNER_ENLACE")));
                detalles.setLiveBannerEnlaceTexto(c2.getString(c2.getColumnIndex("LIVE_BANNER_ENLACE_TEXTO")));
                detalles.setLiveBannerEnlaceNavegador(c2.getInt(c2.getColumnIndex("LIVE_BANNER_ENLACE_NAVEGADOR")));
                // ACCESO_BLOQUEADO taken from the dynamic row, as in obtenerContenidoTuristico.
                detalles.setAccesoBloqueado(c2.getInt(c2.getColumnIndex("ACCESO_BLOQUEADO")));

                cn.setTuristicoDetalleDinamico(detalles);
            }
            // Each inner cursor is closed before the next entry is read.
            c2.close();
            items.add(cn);
        }
        return items;
    }

    /**
     * Active zones of one location option, sorted by ZONA text ascending.
     */
    public ArrayList<TuristicoZona> obtenerTuristicoZonas(int idAppLocalizacion, int idAppLocalizacionOpcion) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<TuristicoZona> items = new ArrayList<>();
        Cursor c;
        String query = "SELECT * FROM APPCONTENIDOSTURISMOZONAS WHERE ID_APPLOCALIZACIONES = " + String.valueOf(idAppLocalizacion) + " AND ID_APPLOCALIZACIONESOPCIONES = " + String.valueOf(idAppLocalizacionOpcion) + " AND ACTIVO = 1 ORDER BY ZONA ASC";
        c = db.rawQuery(query, null);
        while (c.moveToNext()) {
            TuristicoZona cn = new TuristicoZona();
            cn.setActivo(c.getInt(c.getColumnIndex("ACTIVO")));
            cn.setIdAppContenidosTurismoZonas(c.getInt(c.getColumnIndex("ID_APPCONTENIDOSTURISMOZONAS")));
            cn.setIdAppLocalizaciones(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONES")));
            cn.setIdAppLocalizacionesOpciones(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONESOPCIONES")));
            cn.setZona(c.getString(c.getColumnIndex("ZONA")));
            items.add(cn);
        }
        return items;
    }

    /**
     * All grid blocks of an option, sorted by numeric ORDEN; the table has no ACTIVO column, so
     * nothing is filtered out.
     */
    public ArrayList<Parrilla> obtenerOpcionesParrilla(int idAppLocalizacionOpcion) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Parrilla> items = new ArrayList<>();
        Cursor c;
        String query = "SELECT * FROM APPLOCALIZACIONESOPCIONESPARRILLA WHERE ID_APPLOCALIZACIONESOPCIONES = " + String.valueOf(idAppLocalizacionOpcion) +  " ORDER BY cast(ORDEN as integer) ASC";
        c = db.rawQuery(query, null);
        while (c.moveToNext()) {
            Parrilla cn = new Parrilla();
            cn.setContenidoParrilla(c.getInt(c.getColumnIndex("CONTENIDO_PARRILLA")));
            cn.setIdAppLocalizaciones(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONES")));
            cn.setIdAppLocalizacionesOpciones(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONESOPCIONES")));
            cn.setIdAppLocalizacionesOpcionesParrilla(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONESOPCIONESPARRILLA")));
            cn.setOrden(c.getInt(c.getColumnIndex("ORDEN")));
            cn.setTipoParrilla(c.getInt(c.getColumnIndex("TIPO_PARRILLA")));
            cn.setTitulo(c.getString(c.getColumnIndex("TITULO")));
            // TODAS is read with getInt, so whatever insertarParrilla stored through isTodas comes
            // back as a number.
            cn.setTodas(c.getInt(c.getColumnIndex("TODAS")));
            items.add(cn);
        }
        return items;
    }
    /**
     * ORDEN is TEXT in this table, so the cast makes 10 sort after 9; setOrden receives it through
     * getInt, which converts numeric text to its value.
     */
    public ArrayList<ParrillaDetalle> obtenerOpcionesParrillaDetalle(int idAppLocalizacionOpcionParrilla) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<ParrillaDetalle> items = new ArrayList<>();
        Cursor c;
        String query = "SELECT * FROM APPLOCALIZACIONESOPCIONESPARRILLADETALLE WHERE ID_APPLOCALIZACIONESOPCIONESPARRILLA = " + String.valueOf(idAppLocalizacionOpcionParrilla) +   " ORDER BY cast(ORDEN as integer) ASC";
        c = db.rawQuery(query, null);
        while (c.moveToNext()) {
            ParrillaDetalle cn = new ParrillaDetalle();
            cn.setDistancia(c.getInt(c.getColumnIndex("DISTANCIA")));
            cn.setEspecificoBannerDirMapsCoorLatitud(c.getDouble(c.getColumnIndex("ESPECIFICO_BANNER_DIR_MAPS_COOR_LATITUD")));
            cn.setEspecificoBannerDirMapsCoorLongitud(c.getDouble(c.getColumnIndex("ESPECIFICO_BANNER_DIR_MAPS_COOR_LONGITUD")));
            cn.setEspecificoBannerDistanciaVis(c.getInt(c.getColumnIndex("ESPECIFICO_BANNER_DISTANCIA_VIS")));
            cn.setEspecificoBannerEnlace(c.getString(c.getColumnIndex("ESPECIFICO_BANNER_ENLACE")));
            cn.setEspecificoBannerImg(c.getInt(c.getColumnIndex("ESPECIFICO_BANNER_IMG")));
            cn.setEspecificoBannerNavegador(c.getInt(c.getColumnIndex("ESPECIFICO_BANNER_NAVEGADOR")));
            cn.setEspecificoBannerNavegadorTexto(c.getString(c.getColumnIndex("ESPECIFICO_BANNER_NAVEGADOR_TEXTO")));
            cn.setEspecificoVideoEnlace(c.getString(c.getColumnIndex("ESPECIFICO_VIDEO_ENLACE")));
            cn.setEspecificoVideoTexto(c.getString(c.getColumnIndex("ESPECIFICO_VIDEO_TEXTO")));
            cn.setIdAppLocalizacionesOpciones(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONESOPCIONES")));
            cn.setIdAppLocalizacionesOpcionesParrilla(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONESOPCIONESPARRILLA")));
            cn.setIdAppLocalizacionesOpcionesParrillaDetalle(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONESOPCIONESPARRILLADETALLE")));
            cn.setIdInformacion(c.getInt(c.getColumnIndex("ID_INFORMACION")));
            cn.setOrden(c.getInt(c.getColumnIndex("ORDEN")));
            cn.setTipoInformacion(c.getInt(c.getColumnIndex("TIPO_INFORMACION")));
            items.add(cn);
        }
        return items;
    }



    ///CONTENIDOS TURISMO DETALLE DINAMICO =========================================================
    public ArrayList<TuristicoDetalleDinamico> obtenerContenidosTurismoDetalleDinamicoXIdAppLocalizacionesOpciones(int idAppLocalizacionesOpciones) {
        // Returns every dynamic detail row of an option in the order SQLite returns them, without
        // the ACTIVO filter the tourism list applies.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<TuristicoDetalleDinamico> contenidos = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM APPCONTENIDOSTURISMODETALLEDINAMICO WHERE ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones, null);
        while (c.moveToNext()) {
            TuristicoDetalleDinamico contenido = new TuristicoDetalleDinamico();
            contenido.setIdAppContenidosTurismo(c.getInt(c.getColumnIndex("ID_APPCONTENIDOSTURISMO")));
            contenido.setIdAppLocalizacionesOpciones(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONESOPCIONES")));
            contenido.setTiempoEstado(c.getInt(c.getColumnIndex("TIEMPO_ESTADO")));
            contenido.setTiempoEstadoB(c.getInt(c.getColumnIndex("TIEMPO_ESTADO_B")));
            contenido.setTiempoEstadoC(c.getInt(c.getColumnIndex("TIEMPO_ESTADO_C")));
            contenido.setTiempoEstadoD(c.getInt(c.getColumnIndex("TIEMPO_ESTADO_D")));
            contenido.setTiempoTemperatura(c.getInt(c.getColumnIndex("TIEMPO_TEMPERATURA")));
            contenido.setTiempoTemperaturaB(c.getInt(c.getColumnIndex("TIEMPO_TEMPERATURA_B")));
            contenido.setTiempoTemperaturaC(c.getInt(c.getColumnIndex("TIEMPO_TEMPERATURA_C")));
            contenido.setTiempoTemperaturaD(c.getInt(c.getColumnIndex("TIEMPO_TEMPERATURA_D")));
            contenido.setTiempoVientoVelocidad(c.getInt(c.getColumnIndex("TIEMPO_VIENTO_VELOCIDAD")));
            contenido.setTiempoVientoVelocidadB(c.getInt(c.getColumnIndex("TIEMPO_VIENTO_VELOCIDAD_B")));
            contenido.setTiempoVientoVelocidadC(c.getInt(c.getColumnIndex("TIEMPO_VIENTO_VELOCIDAD_C")));
            contenido.setTiempoVientoVelocidadD(c.getInt(c.getColumnIndex("TIEMPO_VIENTO_VELOCIDAD_D")));
            contenido.setTiempoVientoDireccion(c.getInt(c.getColumnIndex("TIEMPO_VIENTO_DIRECCION")));
            contenido.setTiempoVientoDireccionB(c.getInt(c.getColumnIndex("TIEMPO_VIENTO_DIRECCION_B")));
            contenido.setTiempoVientoDireccionC(c.getInt(c.getColumnIndex("TIEMPO_VIENTO_DIRECCION_C")));
            contenido.setTiempoVientoDireccionD(c.getInt(c.getColumnIndex("TIEMPO_VIENTO_DIRECCION_D")));
            contenido.setTiempoBandera(c.getInt(c.getColumnIndex("TIEMPO_BANDERA")));
            contenido.setTiempoBanderaB(c.getInt(c.getColumnIndex("TIEMPO_BANDERA_B")));
            contenido.setTiempoBanderaC(c.getInt(c.getColumnIndex("TIEMPO_BANDERA_C")));
            contenido.setTiempoBanderaD(c.getInt(c.getColumnIndex("TIEMPO_BANDERA_D")));
            contenido.setMedusa(c.getInt(c.getColumnIndex("MEDUSA")));
            contenido.setLive(c.getInt(c.getColumnIndex("LIVE")));
            contenido.setLiveEnlace(c.getString(c.getColumnIndex("LIVE_ENLACE")));
            contenido.setLiveBanner(c.getInt(c.getColumnIndex("LIVE_BANNER")));
            contenido.setLiveBannerImg(c.getInt(c.getColumnIndex("LIVE_BANNER_IMG")));
            contenido.setFechaActualizacion(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION")));
            contenido.setFechaActualizacionImg(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_IMG")));
            contenido.setLiveBannerEnlace(c.getString(c.getColumnIndex("LIVE_BANNER_ENLACE")));
            contenido.setLiveBannerEnlaceTexto(c.getString(c.getColumnIndex("LIVE_BANNER_ENLACE_TEXTO")));
            contenido.setLiveBannerEnlaceNavegador(c.getInt(c.getColumnIndex("LIVE_BANNER_ENLACE_NAVEGADOR")));
            contenido.setAccesoBloqueado(c.getInt(c.getColumnIndex("ACCESO_BLOQUEADO")));
            contenidos.add(contenido);
        }
        return contenidos;
    }
    ///CONTENIDOS TURISMO DETALLE DINAMICO =========================================================

    //FAVORITOS =======================================================================
    public ArrayList<Favorito> obtenerFavoritos() {
        // Newest first by FECHA compared as text, which follows time order only when every FECHA
        // uses the same layout; the cursor is closed before returning.
        ArrayList<Favorito> favoritos = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT * FROM APPFAVORITOS ORDER BY FECHA DESC";
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            Favorito favorito = new Favorito();
            favorito.setFecha(c.getString(c.getColumnIndex("FECHA")));
            favorito.setIdAppFavoritos(c.getInt(c.getColumnIndex("ID_APPFAVORITOS")));
            favorito.setIdInformacion(c.getInt(c.getColumnIndex("ID_INFORMACION")));
            favorito.setTipoInformacion(c.getInt(c.getColumnIndex("TIPO_INFORMACION")));
            favorito.setTitulo(c.getString(c.getColumnIndex("TITULO")));
            favorito.setLocalizacion(c.getString(c.getColumnIndex("LOCALIZACION")));
            favorito.setIdImagen(c.getInt(c.getColumnIndex("ID_IMAGEN")));
            favorito.setEnlace(c.getString(c.getColumnIndex("ENLACE")));
            favoritos.add(favorito);
        }
        c.close();
        return favoritos;
    }

    /**
     * Looks up by the same type and id pair that borrarFavorito deletes by and returns the first
     * row found, or null when the item is not stored.
     */
    public Favorito obtenerFavorito(int idInformacion, int tipoInformacion) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT * FROM APPFAVORITOS WHERE TIPO_INFORMACION = " + tipoInformacion +
                " AND ID_INFORMACION = " + idInformacion;
        Favorito favorito = null;
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToNext()) {
            favorito = new Favorito();
            favorito.setFecha(c.getString(c.getColumnIndex("FECHA")));
            favorito.setIdAppFavoritos(c.getInt(c.getColumnIndex("ID_APPFAVORITOS")));
            favorito.setIdInformacion(c.getInt(c.getColumnIndex("ID_INFORMACION")));
            favorito.setTipoInformacion(c.getInt(c.getColumnIndex("TIPO_INFORMACION")));
            favorito.setTitulo(c.getString(c.getColumnIndex("TITULO")));
            favorito.setLocalizacion(c.getString(c.getColumnIndex("LOCALIZACION")));
            favorito.setIdImagen(c.getInt(c.getColumnIndex("ID_IMAGEN")));
            favorito.setEnlace(c.getString(c.getColumnIndex("ENLACE")));
        }
        return favorito;
    }
    //FIN - FAVORITOS =======================================================================

    //BUSQUEDA ==============================================================================
    public ArrayList<Busqueda> obtenerPropuestaBusquedaOfertas(int idAppLocalizaciones, String texto) {
        // Collects search suggestions from three columns of a location's offers, tagging each
        // branch with its own TIPO literal, 0, 1 or 2. UNION removes repeated TEXTO and TIPO pairs
        // across the whole result, so the same text found in two different columns appears once
        // per TIPO. With an empty texto, every distinct value of the three columns is returned.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Busqueda> propuestas = new ArrayList<>();
        String consultaD = "", consultaC = "", consultaE = "";
        if (!TextUtils.isEmpty(texto)) {
            // Las comillas simples se duplican para no romper el literal SQL
            consultaD = " AND (lower(DIR_LOCALIDAD_FILTRO) GLOB '*" + FuncionesVarias.addTildeOptions(texto).replace("'", "''") + "*' COLLATE NOCASE)";
            consultaC = " AND (lower(TITULO) GLOB '*" + FuncionesVarias.addTildeOptions(texto).replace("'", "''") + "*' COLLATE NOCASE) ";
            consultaE = " AND (lower(DIR_LOCALIDAD) GLOB '*" + FuncionesVarias.addTildeOptions(texto).replace("'", "''") + "*' COLLATE NOCASE)";
        }
        // Each consulta fragment closes its branch right before the next UNION keyword; the TIPO
        // literal tells the caller which column each suggestion came from.
        String sql = "SELECT DISTINCT DIR_LOCALIDAD_FILTRO TEXTO, 0 TIPO FROM APPCONTENIDOSOFERTA WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones +  " " + consultaD +
                "UNION SELECT DISTINCT TITULO TEXTO, 1 TIPO FROM APPCONTENIDOSOFERTA WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones + " " + consultaC +
                "UNION SELECT DISTINCT DIR_LOCALIDAD TEXTO, 2 TIPO FROM APPCONTENIDOSOFERTA WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones + " " + consultaE;
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            Busqueda busqueda = new Busqueda();
            busqueda.setTexto(c.getString(c.getColumnIndex("TEXTO")));
            busqueda.setTipo(c.getInt(c.getColumnIndex("TIPO")));
            propuestas.add(busqueda);
        }
        return propuestas;
    }

    /**
     * Agenda suggestions from DIR_LOCALIDAD with TIPO 0, and from TITULO and DIR_NOMBRE_COMERCIAL,
     * both with TIPO 3. Because those two share a TIPO, UNION merges a title and a commercial name
     * with the same text into a single row.
     */
    public ArrayList<Busqueda> obtenerPropuestaBusquedaAgenda(int idAppLocalizaciones, int idAppLocalizacionesOpciones, String texto) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Busqueda> propuestas = new ArrayList<>();
        String consultaD = "", consultaC = "", consultaE = "";
        if (!TextUtils.isEmpty(texto)) {
            // Las comillas simples se duplican para no romper el literal SQL
            consultaD = " AND (lower(DIR_LOCALIDAD) GLOB '*" + FuncionesVarias.addTildeOptions(texto).replace("'", "''") + "*' COLLATE NOCASE) ";
            consultaC = " AND (lower(TITULO) GLOB '*" + FuncionesVarias.addTildeOptions(texto).replace("'", "''") + "*' COLLATE NOCASE) ";
            consultaE = " AND (lower(DIR_NOMBRE_COMERCIAL) GLOB '*" + FuncionesVarias.addTildeOptions(texto).replace("'", "''") +
                    "*' COLLATE NOCASE) AND (DIR_NOMBRE_COMERCIAL_VIS = 1) ";
        }
        // Every branch repeats the location and option filter, since UNION applies no WHERE of its
        // own across branches.
        String sql = "SELECT DISTINCT DIR_LOCALIDAD TEXTO, 0 TIPO FROM APPCONTENIDOSAGENDA WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones + " AND ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones + " " + consultaD +
                "UNION SELECT DISTINCT TITULO TEXTO, 3 TIPO FROM APPCONTENIDOSAGENDA WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones + " AND ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones + " " + consultaC +
                "UNION SELECT DISTINCT DIR_NOMBRE_COMERCIAL TEXTO, 3 TIPO FROM APPCONTENIDOSAGENDA WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones + " AND ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones + " " + consultaE;
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            Busqueda busqueda = new Busqueda();
            busqueda.setTexto(c.getString(c.getColumnIndex("TEXTO")));
            busqueda.setTipo(c.getInt(c.getColumnIndex("TIPO")));
            propuestas.add(busqueda);
        }
        return propuestas;
    }

    /**
     * Suggestions from active tourism entries only: DIR_DIRECCION with TIPO 0 and NOMBRE with TIPO
     * 4; UNION removes repeated pairs.
     */
    public ArrayList<Busqueda> obtenerPropuestaBusquedaTuristico(int idAppLocalizaciones, int idAppLocalizacionesOpciones, String texto) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Busqueda> propuestas = new ArrayList<>();
        String consultaD = "", consultaE = "";
        if (!TextUtils.isEmpty(texto)) {
            // Las comillas simples se duplican para no romper el literal SQL
            consultaD = " AND (lower(DIR_DIRECCION) GLOB '*" + FuncionesVarias.addTildeOptions(texto).replace("'", "''") + "*' COLLATE NOCASE) ";
            consultaE = " AND (lower(NOMBRE) GLOB '*" + FuncionesVarias.addTildeOptions(texto).replace("'", "''") + "*' COLLATE NOCASE) ";
        }
        // Both branches carry ACTIVO = 1, so inactive entries never appear as suggestions even
        // when texto is empty.
        String sql = "SELECT DISTINCT DIR_DIRECCION TEXTO, 0 TIPO FROM APPCONTENIDOSTURISMO WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones + " AND ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones + " AND ACTIVO = 1 " + consultaD +
                "UNION SELECT DISTINCT NOMBRE TEXTO, 4 TIPO FROM APPCONTENIDOSTURISMO WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones + " AND ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones + " AND ACTIVO = 1 " + consultaE;
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            Busqueda busqueda = new Busqueda();
            busqueda.setTexto(c.getString(c.getColumnIndex("TEXTO")));
            busqueda.setTipo(c.getInt(c.getColumnIndex("TIPO")));
            propuestas.add(busqueda);
        }
        return propuestas;
    }
    //FIN - BUSQUEDA ==============================================================================
}
