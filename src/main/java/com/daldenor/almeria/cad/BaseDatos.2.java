package com.daldenor.almeria.cad;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldenor.almeria.clases.Agenda;
import com.daldenor.almeria.clases.AgendaImagen;
import com.daldenor.almeria.clases.AppLocalizaciones;
import com.daldenor.almeria.clases.Oferta;
import com.daldenor.almeria.clases.Turistico;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper for writes and checks on the app's local SQLite tables. Each method asks SQLiteOpenHelper
 * for the writable database, which returns the same cached connection on repeated calls, and does
 * not close it. Every where clause is built from int arguments, so ids always appear as plain
 * decimal numbers in the SQL.
 */
public class BaseDatos extends SQLiteOpenHelper {

    /**
     * Writes only the three bottom-banner columns of one location row and leaves its other columns
     * and dates as they were.
     */
    public void actualizarBanner(AppLocalizaciones appLocalizaciones) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues valores = new ContentValues();

        valores.put("ID_BANNERINFERIOR", appLocalizaciones.getIdBannerInferior());
        valores.put("BANNERINFERIOR_ENLACE", appLocalizaciones.getBannerInferiorEnlace());
        valores.put("BANNERINFERIOR_ENLACE_RUTA", appLocalizaciones.getBannerInferiorEnlaceRuta());

        // If no row has this id, update matches nothing and no row is created.
        db.update("APPLOCALIZACIONES", valores, "ID_APPLOCALIZACIONES = " + appLocalizaciones.getIdAppLocalizaciones(), null);
    }

    /**
     * Writes the location's display fields and banner fields but no date columns; the refresh
     * dates are set by the separate actualizarFecha methods.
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

        db.update("APPLOCALIZACIONES", valores, "ID_APPLOCALIZACIONES = " + appLocalizaciones.getIdAppLocalizaciones(), null);
    }

    public void actualizarFechaActualizacion(int id) {
        SQLiteDatabase db = getWritableDatabase();

        // The quoted space is a literal separator. Fixed-width, zero-padded fields on a 24-hour
        // clock make these strings sort as text in time order, so stored timestamps can be
        // compared as strings. Formatting uses the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION", dateFormat.format(date));

        db.update("APPLOCALIZACIONES", valores, "ID_APPLOCALIZACIONES = " + id, null);
    }

    public void actualizarFechaActualizacionBannerInferior(int id) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_BANNERINFERIOR", dateFormat.format(date));

        db.update("APPLOCALIZACIONES", valores, "ID_APPLOCALIZACIONES = " + id, null);
    }

    public void actualizarFechaActualizacionDetalleContenidosTurismo(int id) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_DETALLE", dateFormat.format(date));

        db.update("APPCONTENIDOSTURISMO", valores, "ID_APPCONTENIDOSTURISMO = " + id, null);
    }

    public void actualizarFechaActualizacionContenidosLocalizacionesOpciones(int id) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_CONTENIDOS", dateFormat.format(date));

        db.update("APPLOCALIZACIONESOPCIONES", valores, "ID_APPLOCALIZACIONESOPCIONES = " + id, null);
    }

    /**
     * Unlike the id-based methods, the time comes from the caller, so a batch of updates can share
     * one exact value.
     */
    public void actualizarFechaActualizacionContenidos(Date date) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_CONTENIDOS", dateFormat.format(date));

        // A null where clause makes SQLite update every row of APPLOCALIZACIONESOPCIONES, so every
        // option gets the same content timestamp taken from the caller's date rather than the
        // current time.
        db.update("APPLOCALIZACIONESOPCIONES", valores, null, null);
    }

    public void actualizarFechaActualizacionContenidosDinamicoLocalizacionesOpciones(int id) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_CONTENIDO_DINAMICO", dateFormat.format(date));

        db.update("APPLOCALIZACIONESOPCIONES", valores, "ID_APPLOCALIZACIONESOPCIONES = " + id, null);
    }

    public void actualizarFechaActualizacionTodosContenidosDinamicoLocalizacionesOpciones(Date date) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_CONTENIDO_DINAMICO", dateFormat.format(date));

        // A null where clause stamps every option row with the caller's date; use the id-based
        // variant above to touch only one option.
        db.update("APPLOCALIZACIONESOPCIONES", valores, null, null);
    }

    public void actualizarFechaActualizacionParrillaLocalizacionesOpciones(int id) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_PARRILLA", dateFormat.format(date));

        db.update("APPLOCALIZACIONESOPCIONES", valores, "ID_APPLOCALIZACIONESOPCIONES = " + id, null);
    }


    public void actualizarFechaActualizacionImagenCarga(int id) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_IMAGENCARGA", dateFormat.format(date));

        db.update("APPLOCALIZACIONES", valores, "ID_APPLOCALIZACIONES = " + id, null);
    }

    public void actualizarFechaActualizacionImagenMenu(int id) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_ACTUALIZACION_IMAGENMENU", dateFormat.format(date));

        db.update("APPLOCALIZACIONES", valores, "ID_APPLOCALIZACIONES = " + id, null);
    }

    /**
     * Records when one location was last consulted, using the same text format as the refresh
     * dates.
     */
    public void actualizarFechaConsulta(int id) {
        SQLiteDatabase db = getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_CONSULTA", dateFormat.format(date));

        db.update("APPLOCALIZACIONES", valores, "ID_APPLOCALIZACIONES = " + id, null);
    }

    public void actualizarFechaConsultaLocalizacionesOpciones(int id) {
        SQLiteDatabase db = getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_CONSULTA", dateFormat.format(date));

        db.update("APPLOCALIZACIONESOPCIONES", valores, "ID_APPLOCALIZACIONESOPCIONES = " + id, null);
    }

    public void actualizarFechaConsultaTodasLocalizacionesOpciones(Date date) {
        SQLiteDatabase db = getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");

        ContentValues valores = new ContentValues();
        valores.put("FECHA_CONSULTA", dateFormat.format(date));

        // A null where clause updates every option row, so all of them share one consultation time
        // supplied by the caller.
        db.update("APPLOCALIZACIONESOPCIONES", valores, null, null);
    }


    public void actualizarFechaConsultaContenidoTurismo(int id) {
        SQLiteDatabase db = getWritableDatabase();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        ContentValues valores = new ContentValues();
        valores.put("FECHA_CONSULTA", dateFormat.format(date));

        db.update("APPCONTENIDOSTURISMO", valores, "ID_APPCONTENIDOSTURISMO = " + id, null);
    }

    /**
     * Only the NUEVO value of one option changes; the caller decides which value to store.
     */
    public void actualizarNuevoLocalizacionesOpciones(int id, int nuevo) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues valores = new ContentValues();
        valores.put("NUEVO", nuevo);

        db.update("APPLOCALIZACIONESOPCIONES", valores, "ID_APPLOCALIZACIONESOPCIONES = " + id, null);

    }

    /**
     * Copies every field of the object over the matching row, so any field left unset on the
     * object overwrites what was stored.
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
        valores.put("FECHA_ACTUALIZACION", turistico.getFechaActualizacion());
        valores.put("FECHA_ACTUALIZACION_IMG", turistico.getFechaActualizacionImg());
        valores.put("FECHA_ACTUALIZACION_DETALLE", turistico.getFechaActualizacionDetalle());
        valores.put("FECHA_ACTUALIZACION_DETALLE_IMG", turistico.getFechaActaulizacionDetalleImg());
        valores.put("FECHA_CONSULTA", turistico.getFechaConsulta());

        // A row changes only when all three ids match; if none does, nothing is written and no row
        // is inserted. The three id columns are written back with the same values they are matched
        // on, so they never change here.
        db.update("APPCONTENIDOSTURISMO", valores, "ID_APPCONTENIDOSTURISMO = " + turistico.getIdAppContenidosTurismo()
                + " AND ID_APPLOCALIZACIONES = " + turistico.getIdAppLocalizaciones()
                + " AND ID_APPLOCALIZACIONESOPCIONES = " + turistico.getIdAppLocalizacionesOpciones(), null);

    }

    /**
     * Removes every agenda entry of the location, not a single entry.
     */
    public void borrarContenidosAgenda(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("APPCONTENIDOSAGENDA", "ID_APPLOCALIZACIONES = " + id, null);
    }

    /**
     * Removes every offer of the location.
     */
    public void borrarContenidosOferta(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("APPCONTENIDOSOFERTA", "ID_APPLOCALIZACIONES = " + id, null);
    }

    /**
     * Removes every grid row of the option.
     */
    public void borrarContenidosParrilla(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("APPLOCALIZACIONESOPCIONESPARRILLA", "ID_APPLOCALIZACIONESOPCIONES = " + id, null);
    }

    /**
     * Removes every grid detail row of the option, keyed by the option id like the grid rows.
     */
    public void borrarContenidosParrillaDetalle(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("APPLOCALIZACIONESOPCIONESPARRILLADETALLE", "ID_APPLOCALIZACIONESOPCIONES = " + id, null);
    }

    /**
     * Rows are keyed by the option id, so this removes every dynamic detail row of that option.
     */
    public void borrarContenidosTurismoDetalleDinamico(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("APPCONTENIDOSTURISMODETALLEDINAMICO", "ID_APPLOCALIZACIONESOPCIONES = " + id, null);
    }

    public void borrarImagen(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("APPIMAGENES", "ID_APPIMAGENES = " + id, null);
    }

    public boolean borrarFavorito(int id, int tipoInformacion) {
        SQLiteDatabase db = getWritableDatabase();
        // A row must match both the information type and the id. Returns true only if at least one
        // row was removed, and false when the favourite was already absent.
        return db.delete("APPFAVORITOS", "TIPO_INFORMACION = " + tipoInformacion + " AND ID_INFORMACION = " + id, null) > 0;

    }

    public boolean comprobarExisteLocalizacion(int id) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT ID_APPLOCALIZACIONES FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + id, null);
        // True when at least one row has this id. The query reads only the id column, since only
        // the row count is used.
        return cursor.getCount() > 0;
    }

    public boolean eliminarFavoritos() {
        SQLiteDatabase db = getWritableDatabase();
        // Clears the whole favourites table. Returns false when it was already empty, so false
        // does not mean the delete failed.
        return db.delete("APPFAVORITOS", null, null) > 0;
    }

    /**
     * The agenda id comes from the caller and is stored as given instead of being generated by the
     * table.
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
        db.insert("APPCONTENIDOSAGENDA", null, valores);
    }

    /**
     * Adds a row for the tourism content id with its blocked-access value; calling it twice adds a
     * second row unless a table constraint rejects it.
     */
    public void insertarAppContenidosTurismoDetalleDinamicoAccesoBloqueado(int id, int accesoBloqueado) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("ID_APPCONTENIDOSTURISMO", id);
        valores.put("ACCESO_BLOQUEADO", accesoBloqueado);
        db.insert("APPCONTENIDOSTURISMODETALLEDINAMICOACCESOBLOQUEADO", null, valores);
    }

    /**
     * Links one image to an agenda entry; the entry id ties it to rows written by
     * insertarAppContenidosAgenda.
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
     * The offer id is supplied by the caller. The boolean visibility flags are stored by SQLite as
     * 1 or 0.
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
        valores.put("DIRECCION_VIS", oferta.isDirDireccionVis());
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


        db.insert("APPCONTENIDOSOFERTA", null, valores);
    }


}
