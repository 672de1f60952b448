package com.daldenor.almeria.cad;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.daldenor.almeria.clases.AppLocalizaciones;
import com.daldenor.almeria.clases.Parrilla;
import com.daldenor.almeria.clases.Turistico;
import com.daldenor.almeria.clases.TuristicoDestacado;
import com.daldenor.almeria.clases.TuristicoDetalle;
import com.daldenor.almeria.clases.TuristicoDetalleDinamico;
import com.daldenor.almeria.clases.TuristicoIcono;
import com.daldenor.almeria.clases.TuristicoImagen;
import com.daldenor.almeria.clases.TuristicoZona;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Saves, updates and reads tourism, location, image, detail and grid records in the local
 * SQLite database.
 */
public class BaseDatos extends SQLiteOpenHelper {

    /**
     * Upserts one image row, keyed by the pair (content id, image id). An existing row is
     * rewritten only when the incoming FECHA_ACTUALIZACION is later than the stored one; otherwise
     * it is left as it is. With no matching row, a new one is inserted.
     */
    public void insertarActualizarContenidosTurismoImagen (TuristicoImagen turisticoImagen) {
        // SQLiteOpenHelper hands back the same open database on later calls. The first call may
        // create or upgrade the schema.
        SQLiteDatabase db = getWritableDatabase();
        // Both ids are numbers placed straight into the SQL text. Any WHERE clause that matches
        // this row has to use the same pair of columns.
        Cursor cursor = db.rawQuery("SELECT FECHA_ACTUALIZACION FROM APPCONTENIDOSTURISMOIMAGENES WHERE ID_APPCONTENIDOSTURISMO = " + turisticoImagen.getIdAppContenidosTurismo() + " AND ID_IMAGEN = " + turisticoImagen.getIdImagen(), null);
        // moveToFirst() returns false on an empty result, which sends control to the insert
        // branch.
        if ( cursor.moveToFirst() ) {
            String fechaActualizacion = cursor.getString(0);
            // Both stored and incoming dates must have the form "yyyy-MM-dd HH:mm:ss". A NULL
            // column comes back as null, and split() on it throws NullPointerException. A value
            // with no space has no index 1, so the split throws ArrayIndexOutOfBoundsException.
            String fechaBD = fechaActualizacion.split(" ")[0];
            String horaBD = fechaActualizacion.split(" ")[1];
            fechaActualizacion = turisticoImagen.getFechaActualizacion();
            String fechaTurisco = fechaActualizacion.split(" ")[0];
            String horaTurisco = fechaActualizacion.split(" ")[1];
            Calendar bd = Calendar.getInstance();
            // Calendar months are zero-based, hence the "- 1". A month field of "03" becomes 2,
            // which is Calendar.MARCH. Each part goes through Integer.parseInt, so a non-numeric
            // part throws NumberFormatException.
            bd.set(Integer.parseInt(fechaBD.split("-")[0]), Integer.parseInt(fechaBD.split("-")[1]) - 1, Integer.parseInt(fechaBD.split("-")[2]), Integer.parseInt(horaBD.split(":")[0]), Integer.parseInt(horaBD.split(":")[1]), Integer.parseInt(horaBD.split(":")[2]));
            Calendar tur = Calendar.getInstance();
            tur.set(Integer.parseInt(fechaTurisco.split("-")[0]), Integer.parseInt(fechaTurisco.split("-")[1]) - 1, Integer.parseInt(fechaTurisco.split("-")[2]), Integer.parseInt(horaTurisco.split(":")[0]), Integer.parseInt(horaTurisco.split(":")[1]), Integer.parseInt(horaTurisco.split(":")[2]));

            // This is a strict comparison. The date string is compared as a whole, so a later
            // incoming date triggers a full rewrite of the row.
            if (tur.after(bd)) {
                ContentValues values;
                values = new ContentValues();
                values.put("ID_APPCONTENIDOSTURISMO", turisticoImagen.getIdAppContenidosTurismo());
                values.put("ID_IMAGEN", turisticoImagen.getIdImagen());
                values.put("ACTIVO", turisticoImagen.getActivo());
                values.put("ORDEN", turisticoImagen.getOrden());
                values.put("FECHA_ACTUALIZACION", turisticoImagen.getFechaActualizacion());

                // The ids are written again with the same values they are matched on, so the row's
                // key does not change.
                db.update("APPCONTENIDOSTURISMOIMAGENES", values, "ID_APPCONTENIDOSTURISMO = " + turisticoImagen.getIdAppContenidosTurismo() + " AND ID_IMAGEN = " + turisticoImagen.getIdImagen(), null);
            }
        } else {
            insertarAppTuristicoImagen (turisticoImagen);
        }
    }

    /**
     * Upserts a zone keyed by ID_APPCONTENIDOSTURISMOZONAS alone. Unlike the image upsert, an
     * existing row is always overwritten, with no date check.
     */
    public void insertarActualizarOpcionesTuristicaZonas (TuristicoZona turisticoZona) {
        SQLiteDatabase db = getWritableDatabase();
        // Only existence matters here, so just the key column is selected.
        Cursor cursor = db.rawQuery("SELECT ID_APPCONTENIDOSTURISMOZONAS FROM APPCONTENIDOSTURISMOZONAS WHERE ID_APPCONTENIDOSTURISMOZONAS = " + turisticoZona.getIdAppContenidosTurismoZonas(), null);
        if ( cursor.moveToFirst() ) {
            ContentValues values;
            values = new ContentValues();
            // The key column is not in this set of values. The WHERE clause fixes the row, so the
            // key is never rewritten.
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
     * This is a plain insert with no existence check. SQLiteDatabase.insert returns -1 on failure,
     * for example a constraint violation, instead of throwing. That return value is not passed on
     * to the caller.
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
     * Inserts the whole tourism content record in one row. A null getter result is stored as SQL
     * NULL.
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
     * Four forecast slots (base, B, C, D) are stored side by side for each weather field, all in
     * one row per content item.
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
        values.put("ACCESO_BLOQUEADO", turisticoDetalleDinamico.getAccesoBloqueado());

        db.insert("APPCONTENIDOSTURISMODETALLEDINAMICO", null, values);
    }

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
     * Used by the upsert above when no row exists for the (content id, image id) pair. Calling it
     * directly for an existing pair adds a row or fails, depending on the table's constraints.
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
     * Used by the zone upsert when no row has this ID_APPCONTENIDOSTURISMOZONAS.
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
        // ContentValues keeps a Boolean, and SQLite stores it as integer 1 or 0.
        values.put("TODAS", parrilla.isTodas());
        values.put("ORDEN", parrilla.getOrden());

        db.insert("APPLOCALIZACIONESOPCIONESPARRILLA", null, values);
    }

    /**
     * Never returns null. When no location has this id, the result is a freshly constructed
     * AppLocalizaciones with only its default field values. Only the first matching row is read.
     */
    public AppLocalizaciones obtenerAppLocalizacion(int localizacion) {
        SQLiteDatabase db = getWritableDatabase();
        AppLocalizaciones item = new AppLocalizaciones();
        Cursor row = db.rawQuery("SELECT * FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + localizacion, null);

        // On the first call, moveToNext() moves from before the first row to the first row. This
        // makes it equivalent to moveToFirst() here.
        if (row.moveToNext()) {
            // Columns are looked up by name, so this mapping does not depend on the column order
            // of SELECT *.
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
     * Returns true when at least one row for this content id exists in the blocked-access table,
     * and false for an empty result.
     */
    public boolean existeAppContenidosTurismoDetalleDinamicoAccesoBloqueado (int idAppContenidosTurismo) {
        SQLiteDatabase db = getWritableDatabase();
        AppLocalizaciones item = new AppLocalizaciones();

        boolean resultado = false;

        Cursor row = db.rawQuery("SELECT * FROM APPCONTENIDOSTURISMODETALLEDINAMICOACCESOBLOQUEADO WHERE ID_APPCONTENIDOSTURISMO = " + idAppContenidosTurismo, null);

        // getCount() runs the query to count its rows. No column values are read.
        if (row.getCount()>0) {
            resultado = true;
        }
        return resultado;
    }

    // esta función es para obtener las localizaciones, se le pasa un 0, si solo se quiere obtener las activadas=1, se le pasa un 1, si se quiere obtener las de ACTIVO = 1 y ACTIVO = 2
    public ArrayList<AppLocalizaciones> obtenerAppLocalizaciones (int filtro) {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<AppLocalizaciones> lista = new ArrayList<AppLocalizaciones>();

        String querySelect ="SELECT * FROM APPLOCALIZACIONES WHERE ";

        // Only the value 1 widens the filter. Every other value, not just 0, selects ACTIVO = 1
        // alone.
        if (filtro==1) {
            querySelect = querySelect + "ACTIVO = 1 OR ACTIVO = 2";
        } else {
            querySelect = querySelect + "ACTIVO = 1";
        }

        // There is no ORDER BY clause, so SQLite does not guarantee the order of the rows in the
        // list.
        Cursor row = db.rawQuery(querySelect, null);

        // Each row produces a new AppLocalizaciones. When nothing matches, the result is an empty
        // list, never null.
        while (row.moveToNext()) {
            AppLocalizaciones item = new AppLocalizaciones();
            // Same field mapping as obtenerAppLocalizacion. Keep both in step when columns are
            // added to APPLOCALIZACIONES.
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
        return lista;
    }




}
