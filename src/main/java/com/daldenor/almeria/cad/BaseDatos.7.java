package com.daldenor.almeria.cad;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import com.daldenor.almeria.clases.Parrilla;
import com.daldenor.almeria.clases.ParrillaDetalle;
import com.daldenor.almeria.clases.Turistico;
import com.daldenor.almeria.clases.TuristicoDestacado;
import com.daldenor.almeria.clases.TuristicoDetalle;
import com.daldenor.almeria.clases.TuristicoDetalleDinamico;
import com.daldenor.almeria.clases.TuristicoIcono;
import com.daldenor.almeria.clases.TuristicoZona;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Read helper over the local SQLite tables. Each query maps rows to model objects by column name,
 * so renaming a column breaks the matching getColumnIndex lookup.
 */
public class BaseDatos extends SQLiteOpenHelper {
    public TuristicoDetalle obtenerContenidoTuristicoDetalle(int idContenido) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        // At most one detail per content is expected.
        c = db.rawQuery("SELECT * FROM APPCONTENIDOSTURISMODETALLE WHERE ID_APPCONTENIDOSTURISMO = " + String.valueOf(idContenido), null);
        while (c.moveToNext()) {
            TuristicoDetalle cn = new TuristicoDetalle();
            cn.setFechaActualizacion(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION")));
            cn.setIdAppContenidosTurismo(c.getInt(c.getColumnIndex("ID_APPCONTENIDOSTURISMO")));
            cn.setRutaTressesenta(c.getString(c.getColumnIndex("RUTATRESSESENTA")));
            cn.setTexto(c.getString(c.getColumnIndex("TEXTO")));
            cn.setRutaMeteo(c.getString(c.getColumnIndex("RUTA_METEO")));
            // Only the first row is mapped; any further rows for the same content are ignored.
            return cn;
        }
        // Returns null when the content has no detail row, so callers must check for it.
        return null;
    }

    public ArrayList<TuristicoDestacado> obtenerContenidosTuristicoDestacados(int idContenido) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<TuristicoDestacado> items = new ArrayList<>();
        Cursor c;
        // Only active highlights are returned. They are sorted numerically by ORDEN in ascending
        // order, so "2" sorts before "10".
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

    public ArrayList<TuristicoIcono> obtenerContenidosTuristicoIconos(int idContenido) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<TuristicoIcono> items = new ArrayList<>();
        Cursor c;
        // Icons are sorted numerically by ORDEN in descending order, the reverse of the
        // highlights, and only active rows are returned.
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
     * Builds the list for one location and option, ordered numerically by ORDEN and then by
     * NOMBRE. Each filter is added only when its input is non-empty. The three lists must be
     * non-null because size() is called on each of them.
     */
    public ArrayList<Turistico> obtenerContenidosTuristicos(int idAppLocalizacion, int idAppLocalizacionOpcion, String nombre, ArrayList<Integer> zonas, ArrayList<Integer> banderas, ArrayList<Integer> parametros) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Turistico> items = new ArrayList<>();
        // The cutoff is 15:00:00.000 today, in the device's default time zone. It is compared with
        // the moment the flag filter is built.
        Calendar cutH15 = Calendar.getInstance();
        cutH15.set(Calendar.HOUR_OF_DAY, 15);
        cutH15.set(Calendar.MINUTE, 0);
        cutH15.set(Calendar.SECOND, 0);
        cutH15.set(Calendar.MILLISECOND, 0);
        String sqlNombre = "";
        String[] argsNombre = null;
        if(!TextUtils.isEmpty(nombre)) {
            sqlNombre = "AND (t.NOMBRE LIKE ? OR t.DIR_DIRECCION LIKE ?)";
            // Both placeholders get the same substring pattern. "cala" becomes "%cala%" and
            // matches it anywhere in the name or the address. A % or _ typed by the user also acts
            // as a LIKE wildcard.
            argsNombre = new String[]{"%" + nombre + "%", "%" + nombre + "%"};
        }
        String sqlZonas = "";
        if(zonas.size() > 0) {
            // The zone ids are joined straight into the IN list. For example, [3, 7] becomes "IN
            // (3,7)".
            sqlZonas = "AND t.ID_APPCONTENIDOSTURISMOZONAS IN (" + TextUtils.join(",", zonas) + ") ";
        }
        String sqlDetalles = "";
        if(banderas.size() > 0) {

            // Before 15:00 the flag filter uses TIEMPO_BANDERA; the check below swaps in
            // TIEMPO_BANDERA_B.
            String filtroDetalles = "ctdd.TIEMPO_BANDERA IN (" + TextUtils.join(",", banderas) + ") ";
            final Calendar present = Calendar.getInstance();

            // A partir de las 15:00 se filtra por la bandera B
            if (present.after(cutH15)) {
                // after() is strict, so at exactly 15:00:00.000 the first flag column is still
                // used. Column B applies only from the next millisecond.
                filtroDetalles = "ctdd.TIEMPO_BANDERA_B IN (" + TextUtils.join(",", banderas) + ") ";
            }

            // Because this is an INNER JOIN, contents with no dynamic detail row are dropped
            // whenever flags are filtered.
            sqlDetalles = "INNER JOIN APPCONTENIDOSTURISMODETALLEDINAMICO ctdd ON ctdd.ID_APPCONTENIDOSTURISMO = t.ID_APPCONTENIDOSTURISMO AND " + filtroDetalles;
        }

        String sqlParametros = "";
        if (parametros.size() > 0) {
            // The icon join yields one row for every matching icon. A content with icons 4 and 9,
            // filtered by IN (4,9), comes back twice.
            sqlParametros = "INNER JOIN APPCONTENIDOSTURISMOICONOS ic ON ic.ID_APPCONTENIDOSTURISMO = t.ID_APPCONTENIDOSTURISMO AND ic.ID_IMAGEN IN (" + TextUtils.join(",", parametros) + ") ";
        }

        // Fragment order matters: the joins must come before WHERE, and the name and zone
        // fragments both begin with AND, so they must follow "ACTIVO = 1 ". The cast sorts ORDEN
        // as a number, so 2 comes before 10.
        String query = "SELECT t.* FROM APPCONTENIDOSTURISMO t " + sqlDetalles+ sqlParametros + "WHERE t.ID_APPLOCALIZACIONESOPCIONES = " + String.valueOf(idAppLocalizacionOpcion) + " AND t.ID_APPLOCALIZACIONES = " + String.valueOf(idAppLocalizacion) + " AND t.ACTIVO = 1 " + sqlNombre + sqlZonas + "ORDER BY cast(t.ORDEN as integer) ASC, t.NOMBRE ASC";
        Cursor c;
        // argsNombre holds either two values or null, matching the two ? placeholders in sqlNombre
        // or their absence.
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

            // A second query runs for each result row to attach that content's dynamic detail.
            String query2 = "SELECT * FROM APPCONTENIDOSTURISMODETALLEDINAMICO WHERE ID_APPCONTENIDOSTURISMO = " + String.valueOf(cn.getIdAppContenidosTurismo());
            Cursor c2;
            c2 = db.rawQuery(query2, null);
            // This uses if rather than while, so only the first dynamic row is kept. With no row,
            // the content is added without a TuristicoDetalleDinamico.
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
                detalles.setAccesoBloqueado(c2.getInt(c2.getColumnIndex("ACCESO_BLOQUEADO")));

                cn.setTuristicoDetalleDinamico(detalles);
            }
            items.add(cn);
        }
        return items;
    }

    public ArrayList<TuristicoZona> obtenerTuristicoZonas(int idAppLocalizacion, int idAppLocalizacionOpcion) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<TuristicoZona> items = new ArrayList<>();
        Cursor c;
        // Zones are ordered alphabetically by their ZONA text, not by ORDEN. Only active zones for
        // the given location and option are returned.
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

    public ArrayList<Parrilla> obtenerOpcionesParrilla(int idAppLocalizacionOpcion) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Parrilla> items = new ArrayList<>();
        Cursor c;
        // All grid rows for the option are returned, with no ACTIVO filter, in numeric ORDEN
        // order.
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
            cn.setTodas(c.getInt(c.getColumnIndex("TODAS")));
            items.add(cn);
        }
        return items;
    }
    public ArrayList<ParrillaDetalle> obtenerOpcionesParrillaDetalle(int idAppLocalizacionOpcionParrilla) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<ParrillaDetalle> items = new ArrayList<>();
        Cursor c;
        // Returns the detail rows of one grid entry in numeric ORDEN order. The result is an empty
        // list when the id has no rows.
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

}
