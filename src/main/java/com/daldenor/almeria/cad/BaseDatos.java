package com.daldenor.almeria.cad;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the local SQLite schema. Each table has to appear in three places kept in step: onCreate
 * for new installs, onUpgrade for existing files, and eliminarTodosDatos for wiping.
 */
public class BaseDatos extends SQLiteOpenHelper
{
    /**
     * Changing this name opens a new, empty file on next use. Rows in the old file are not carried
     * over.
     */
    private static final String DATABASE_NAME = "basedatos.db";
    /**
     * Raise this by one with every schema change and add the matching onUpgrade step. Lowering it
     * makes the helper call onDowngrade, whose default throws, and the database cannot be opened.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Nothing is opened here. The file is created or upgraded on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public BaseDatos(Context context)
    {
        // A null factory makes queries return the default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when no database file exists yet. It must therefore build the whole current schema
     * directly, because existing installs never pass through here. An INTEGER PRIMARY KEY column
     * is the rowid and holds at most one row per id. The turismo, imágenes, iconos, destacados,
     * detalle and favoritos tables have no key and accept duplicate rows.
     * APPCONTENIDOSAGENDAIMAGENES is keyed by the agenda id, so it holds at most one image row per
     * agenda item. FLOAT columns get REAL affinity, the same as REAL.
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
     * The helper calls this instead of onCreate when the stored version is lower than
     * DATABASE_VERSION. It runs inside a transaction the helper opens, so if any statement throws,
     * everything rolls back and the stored version stays the same. The next open then retries. The
     * steps add up: a version 1 file goes through both blocks, and a version 2 file goes only
     * through the second.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Brings a version 1 file to version 2. It has to run before the next block, which alters
        // a table created here.
        if (oldVersion == 1)
        {
            // ALTER TABLE ADD COLUMN leaves NULL in the new column for every existing row.
            sqLiteDatabase.execSQL("ALTER TABLE APPLOCALIZACIONESOPCIONES ADD COLUMN FECHA_ACTUALIZACION_PARRILLA TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE APPLOCALIZACIONESOPCIONES ADD COLUMN FECHA_ACTUALIZACION_CONTENIDO_DINAMICO TEXT");

            // These definitions must match the ones in onCreate, or upgraded installs and new
            // installs end up with different schemas.
            sqLiteDatabase.execSQL("CREATE TABLE APPLOCALIZACIONESOPCIONESPARRILLA (ID_APPLOCALIZACIONESOPCIONESPARRILLA INTEGER PRIMARY KEY, ID_APPLOCALIZACIONES INTEGER, ID_APPLOCALIZACIONESOPCIONES INTEGER, TIPO_PARRILLA INTEGER, CONTENIDO_PARRILLA INTEGER, TITULO TEXT, TODAS INTEGER, ORDEN INTEGER)");
            sqLiteDatabase.execSQL("CREATE TABLE APPLOCALIZACIONESOPCIONESPARRILLADETALLE (ID_APPLOCALIZACIONESOPCIONESPARRILLADETALLE INTEGER PRIMARY KEY, ID_APPLOCALIZACIONESOPCIONESPARRILLA INTEGER, ID_APPLOCALIZACIONESOPCIONES INTEGER, TIPO_INFORMACION INTEGER, ID_INFORMACION INTEGER, ORDEN TEXT, ESPECIFICO_BANNER_IMG INTEGER, ESPECIFICO_BANNER_DIR_MAPS_COOR_LONGITUD REAL, ESPECIFICO_BANNER_DIR_MAPS_COOR_LATITUD REAL, ESPECIFICO_BANNER_DISTANCIA_VIS INTEGER, ESPECIFICO_BANNER_ENLACE TEXT, ESPECIFICO_BANNER_NAVEGADOR INTEGER, ESPECIFICO_BANNER_NAVEGADOR_TEXTO TEXT, ESPECIFICO_VIDEO_ENLACE TEXT, ESPECIFICO_VIDEO_TEXTO TEXT, DISTANCIA INTEGER)");

            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSOFERTA ADD COLUMN CATEGORIA INTEGER");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSOFERTA ADD COLUMN DIR_LOCALIDAD_FILTRO TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSOFERTA ADD COLUMN MUUD_UNIDADES_DISPONIBLES INTEGER");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSOFERTA ADD COLUMN MUUD_FECHA_RECOGIDA_INICIO TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSOFERTA ADD COLUMN MUUD_FECHA_RECOGIDA_FIN TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSOFERTA ADD COLUMN MUUD_FECHA_OFERTA_FIN TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSOFERTA ADD COLUMN MUUD_ULTIMA_FECHA_COMPRA TEXT");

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

            sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSAGENDAIMAGENES (ID_APPCONTENIDOSAGENDA INTEGER PRIMARY KEY, ID_IMAGEN INTEGER, ACTIVO INTEGER, ORDEN INTEGER, FECHA_ACTUALIZACION TEXT)");

            // This is created without ACCESO_BLOQUEADO. The next block adds that column, which
            // gives the same columns as onCreate.
            sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSTURISMODETALLEDINAMICO (ID_APPCONTENIDOSTURISMO INTEGER PRIMARY KEY, ID_APPLOCALIZACIONESOPCIONES INTEGER, " +
                                                                                        " TIEMPO_ESTADO INTEGER, TIEMPO_ESTADO_B INTEGER, TIEMPO_ESTADO_C INTEGER, TIEMPO_ESTADO_D INTEGER, " +
                                                                                        " TIEMPO_TEMPERATURA INTEGER, TIEMPO_TEMPERATURA_B INTEGER, TIEMPO_TEMPERATURA_C INTEGER, TIEMPO_TEMPERATURA_D INTEGER, " +
                                                                                        " TIEMPO_VIENTO_VELOCIDAD INTEGER, TIEMPO_VIENTO_VELOCIDAD_B INTEGER, TIEMPO_VIENTO_VELOCIDAD_C INTEGER, TIEMPO_VIENTO_VELOCIDAD_D INTEGER, " +
                                                                                        " TIEMPO_VIENTO_DIRECCION INTEGER, TIEMPO_VIENTO_DIRECCION_B INTEGER, TIEMPO_VIENTO_DIRECCION_C INTEGER, TIEMPO_VIENTO_DIRECCION_D INTEGER, " +
                                                                                        " TIEMPO_BANDERA INTEGER, TIEMPO_BANDERA_B INTEGER, TIEMPO_BANDERA_C INTEGER, TIEMPO_BANDERA_D INTEGER, MEDUSA INTEGER, LIVE INTEGER, LIVE_ENLACE TEXT, LIVE_BANNER INTEGER, " +
                                                                                        " LIVE_BANNER_IMG INTEGER, FECHA_ACTUALIZACION TEXT, FECHA_ACTUALIZACION_IMG TEXT, LIVE_BANNER_ENLACE TEXT, LIVE_BANNER_ENLACE_TEXTO TEXT, LIVE_BANNER_ENLACE_NAVEGADOR INTEGER)");

            sqLiteDatabase.execSQL("CREATE TABLE APPFAVORITOS (ID_APPFAVORITOS INTEGER, ID_INFORMACION INTEGER, TIPO_INFORMACION INTEGER, FECHA TEXT, TITULO TEXT, LOCALIZACION TEXT, ID_IMAGEN INTEGER, ENLACE TEXT)");
        }

        // This is true for both 1 and 2. For a version 1 file it runs after the block above, and
        // for a version 2 file it runs alone.
        if (oldVersion == 1 || oldVersion <= 2)
        {
            // The table must already exist. For version 1 files the block above creates it first.
            sqLiteDatabase.execSQL("ALTER TABLE APPCONTENIDOSTURISMODETALLEDINAMICO ADD COLUMN ACCESO_BLOQUEADO INTEGER");

            sqLiteDatabase.execSQL("CREATE TABLE APPCONTENIDOSTURISMODETALLEDINAMICOACCESOBLOQUEADO (ID_APPCONTENIDOSTURISMO INTEGER PRIMARY KEY, ACCESO_BLOQUEADO INTEGER)");
        }
    }

    /**
     * Empties every table but keeps the schema and the stored version. A table added to onCreate
     * must also be added here, or its rows survive. Each DELETE runs as its own statement with no
     * surrounding transaction, so an exception partway through leaves the earlier tables already
     * emptied. Deleting from an empty table is not an error.
     */
    public void eliminarTodosDatos()
    {
        SQLiteDatabase db = this.getWritableDatabase();
       
        // The order does not matter here. No foreign keys are declared, so no delete is blocked by
        // rows in another table.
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
        db.execSQL("DELETE FROM APPFAVORITOS");
        db.execSQL("DELETE FROM APPCONTENIDOSTURISMODETALLEDINAMICOACCESOBLOQUEADO");
    }

    /**
     * Sets ACCESO_BLOQUEADO on the existing APPCONTENIDOSTURISMODETALLEDINAMICO row for the given
     * id. When no row matches, nothing is written and no row is inserted. The row count that
     * update returns is not checked. APPCONTENIDOSTURISMODETALLEDINAMICOACCESOBLOQUEADO is not
     * touched by this method.
     */
    public void actualizarAppContenidosTurismoDetalleDinamicoAccesoBloqueado(int idAppContenidosTurismo, int isBloqueado)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values  = new ContentValues();
        // The value is stored as given, with no range check.
        values.put("ACCESO_BLOQUEADO", isBloqueado);

        // The id is an int, so it goes into the clause as a bare number without quoting. Because
        // the column is the primary key, at most one row changes.
        db.update("APPCONTENIDOSTURISMODETALLEDINAMICO", values, "ID_APPCONTENIDOSTURISMO = " + idAppContenidosTurismo, null);
    }

}
