package com.daldenor.almeria.cad;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import com.daldenor.almeria.clases.Oferta;
import com.daldenor.almeria.clases.Turistico;
import com.daldenor.almeria.clases.TuristicoDetalleDinamico;
import com.daldenor.almeria.otros.FuncionesVarias;
import java.util.ArrayList;

/**
 * SQLite helper of the app's local database. Reads offers and tourism content
 * and maps each returned row onto its model object.
 */
public class BaseDatos extends SQLiteOpenHelper {
    /**
     * Looks up a single offer by id. Returns null when no row matches; if several rows share the
     * id, only the first is mapped.
     */
    public Oferta obtenerOferta(int idOferta){
        SQLiteDatabase bd = getWritableDatabase();

        Cursor res= bd.rawQuery("SELECT * FROM APPCONTENIDOSOFERTA WHERE ID_OFERTA = " + idOferta ,null);
        Oferta oferta=null;
        // moveToNext on a fresh cursor moves to the first row, so this reads at most one row.
        if (res.moveToNext()) {
            oferta= new Oferta();
            // Column names must match APPCONTENIDOSOFERTA exactly, because getColumnIndex returns
            // -1 for a name that is not in the result. This block of field mappings is repeated in
            // both obtenerOfertas overloads and must be kept in step with them.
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
     * Lists the offers of one location ordered by ORDEN ascending, optionally narrowed by a text
     * filter. Returns an empty list, never null, when nothing matches.
     */
    public ArrayList<Oferta> obtenerOfertas(int idLozalizacion,String filtro){
        SQLiteDatabase bd = getWritableDatabase();
        ArrayList<Oferta> listado = new ArrayList<>();

        // The filter is grouped in parentheses so its ORs stay under the ID_APPLOCALIZACIONES
        // condition; without them, a match on TITULO in any other location would also be returned.
        String sql="SELECT * FROM APPCONTENIDOSOFERTA WHERE ID_APPLOCALIZACIONES = " + idLozalizacion + " " +
                (!TextUtils.isEmpty(filtro) ? " AND (lower(TITULO) GLOB '*"+FuncionesVarias.addTildeOptions(filtro).replace("'", "''")+"*' COLLATE NOCASE OR lower(DIR_LOCALIDAD) GLOB '*"+FuncionesVarias.addTildeOptions(filtro).replace("'", "''")+"*' COLLATE NOCASE OR lower(DIR_LOCALIDAD_FILTRO) GLOB '*"+FuncionesVarias.addTildeOptions(filtro).replace("'", "''")+"*' COLLATE NOCASE)" :"" ) +
                "ORDER BY cast(ORDEN as integer) ASC";


        Cursor res= bd.rawQuery(sql,null);
        // Every matching row becomes one Oferta, in ORDEN order.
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
     * Same as the two-argument overload, but also restricted to the given category ids. The text
     * filter is applied in exactly the same way.
     */
    public ArrayList<Oferta> obtenerOfertas(int idLozalizacion,ArrayList<Integer> categoria, String filtro){
        SQLiteDatabase bd = getWritableDatabase();

        String filtroCategoria;
        ArrayList<Oferta> listado = new ArrayList<>();

        // The condition string ends in ")" and is placed straight before "ORDER", which parses
        // because ")" ends a token. When it is empty, the ") " after the IN list supplies the
        // separating space.
        filtroCategoria= (!TextUtils.isEmpty(filtro)) ? " AND (lower(TITULO) GLOB '*"+FuncionesVarias.addTildeOptions(filtro).replace("'", "''")+"*' COLLATE NOCASE  OR lower(DIR_LOCALIDAD) GLOB '*"+FuncionesVarias.addTildeOptions(filtro).replace("'", "''")+"*' COLLATE NOCASE OR lower(DIR_LOCALIDAD_FILTRO) GLOB '*"+FuncionesVarias.addTildeOptions(filtro).replace("'", "''")+"*' COLLATE NOCASE)" :"";
        // The category ids are joined into a comma list, e.g. [1, 3] gives "CATEGORIA IN (1,3)".
        // Rows must match the location, one of these categories and, if given, the text filter.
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
        SQLiteDatabase bd = getWritableDatabase();


        // With DESC ordering and only the first row read below, the row with the highest ORDEN
        // wins when several rows match the same content and location.
        Cursor res= bd.rawQuery("SELECT * FROM APPCONTENIDOSTURISMO WHERE ID_APPCONTENIDOSTURISMO = " + idContenidoTuristico + " AND ID_APPLOCALIZACIONES = " + idLocalizacion + " " +
                (idLocalizacionesOpcion!=-1 ? "AND ID_APPLOCALIZACIONESOPCIONES = " + idLocalizacionesOpcion + " " : "") +
                (activos ? "AND ACTIVO = 1 " : "") +
                "ORDER BY cast(ORDEN as integer) DESC",null);

        Turistico contenidoTuristico=null;
        // Returns null when no row matches the id, location, option and activity conditions.
        if (res.moveToNext()){
            contenidoTuristico=new Turistico();
            contenidoTuristico.setActivo(res.getInt(res.getColumnIndex("ACTIVO")));
            contenidoTuristico.setDirDireccion(res.getString(res.getColumnIndex("DIR_DIRECCION")));
            contenidoTuristico.setDirMapsCoorLongitud(res.getDouble(res.getColumnIndex("DIR_MAPS_COOR_LONGITUD")));
            contenidoTuristico.setDirMapsCoorLatitud(res.getDouble(res.getColumnIndex("DIR_MAPS_COOR_LATITUD")));
            // This table names the column DIR_MAP_VIS, and TEXT_DESTACADO below, unlike the
            // APPCONTENIDOSOFERTA names. Each string must match its own table's schema, since
            // getColumnIndex returns -1 for an unknown name.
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

            // The detail row is looked up only by content id, not by option or ACTIVO. It is
            // queried only after a main row has been found.
            Cursor res2= bd.rawQuery("SELECT * FROM APPCONTENIDOSTURISMODETALLEDINAMICO WHERE ID_APPCONTENIDOSTURISMO = " + contenidoTuristico.getIdAppContenidosTurismo(),null);

            // Only the first detail row is mapped. If there is none, the returned Turistico is
            // never given a detail object.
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
                detalleDinamico.setAccesoBloqueado(res2.getInt(res2.getColumnIndex("ACCESO_BLOQUEADO")));
                contenidoTuristico.setTuristicoDetalleDinamico(detalleDinamico);
            }
        }
        return contenidoTuristico;
    }
}
