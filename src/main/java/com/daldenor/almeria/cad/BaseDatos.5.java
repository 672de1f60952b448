package com.daldenor.almeria.cad;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.daldenor.almeria.clases.Agenda;
import com.daldenor.almeria.clases.AppLocalizacionesOpciones;
import com.daldenor.almeria.clases.Banner;
import com.daldenor.almeria.otros.FuncionesVarias;
import java.util.ArrayList;

/**
 * Reads the app's local SQLite tables through SQLiteOpenHelper. Lookups by id fall back to null,
 * -1, an empty string, an empty list or a default object when no row matches.
 */
public class BaseDatos extends SQLiteOpenHelper {

    /**
     * Lists every option of a location with all columns mapped, or an empty list when it has none.
     */
    public ArrayList<AppLocalizacionesOpciones> obtenerAppLocalizacionesOpciones(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<AppLocalizacionesOpciones> appLocalizacionesOpciones = new ArrayList<>();

        // Highest FILA first and, within the same FILA, highest COLUMNA first.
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
            // Taken from the argument rather than the row. The WHERE clause makes the two equal.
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
     * Same mapping and order as obtenerAppLocalizacionesOpciones, limited to one TIPOINFORMACION
     * value.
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
            // Taken from the argument; the WHERE clause guarantees it matches the row.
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
     * Loads one agenda entry by its id, or returns null when no row has that id.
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

            // Only the first matching row is read and returned.
            return obj;
        }

        return null;
    }

    /**
     * Lists the agenda entries of one option of a location. The category, search text and date
     * filters are each optional and are skipped when null or empty. The result is empty when
     * nothing matches.
     */
    public ArrayList<Agenda> obtenerAgenda(int idAppLocalizaciones, int idAppLocalizacionesOpciones, ArrayList<Integer> idsCategorias, String textoBusqueda, String fechaDesde, String fechaHasta)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Agenda> agendas = new ArrayList<>();

        // Search text and dates are bound as parameters, in the order of their placeholders
        ArrayList<String> parametros = new ArrayList<>();
        if (!TextUtils.isEmpty(textoBusqueda))
        {
            // The asterisks let GLOB match the text anywhere in the column. GLOB is case-sensitive
            // and the columns are lowered, so only lower-case letters in the pattern can match.
            // The same pattern is added three times, once for each GLOB placeholder.
            String patron = "*" + FuncionesVarias.addTildeOptions(textoBusqueda) + "*";
            parametros.add(patron);
            parametros.add(patron);
            parametros.add(patron);
        }
        // The date filter needs both bounds. With only one of them, no date condition is added and
        // no date is bound.
        if (!TextUtils.isEmpty(fechaDesde) && !TextUtils.isEmpty(fechaHasta))
        {
            parametros.add(fechaDesde);
            parametros.add(fechaHasta);
        }

        // Category ids go straight into the SQL text, so [3, 7] gives "IN (3,7)". A null or empty
        // list drops the category filter instead of producing "IN ()".
        Cursor c = db.rawQuery("SELECT * FROM APPCONTENIDOSAGENDA WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones + " AND ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones + " " +
                (idsCategorias != null && idsCategorias.size() > 0 ? " AND ID_APPCONTENIDOSAGENDACATEGORIA IN (" + TextUtils.join(",", idsCategorias) + ") " : "") +
                (!TextUtils.isEmpty(textoBusqueda) ? " AND (lower(TITULO) GLOB ? OR (lower(DIR_NOMBRE_COMERCIAL) GLOB ? AND DIR_NOMBRE_COMERCIAL_VIS = " + 1 + ") OR lower(DIR_LOCALIDAD) GLOB ?)"  : "") +
                (!TextUtils.isEmpty(fechaDesde) && !TextUtils.isEmpty(fechaHasta) ? " AND (FECHA_INICIO BETWEEN ? AND ?) " : "") +
                "ORDER BY FECHA_INICIO ASC, ORDEN ASC", parametros.toArray(new String[0]));

        // Starts empty so the first row always differs and gets a header, unless its own date part
        // is empty too.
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

            // Rows come sorted by FECHA_INICIO, so comparing each date part (the text before the
            // first space) with the previous one flags only the first entry of each day. Two
            // entries that share that prefix get a single header. A null FECHA_INICIO throws here.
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
     * Always returns a Banner, never null. When the location has no row, its fields keep the
     * Banner defaults.
     */
    public Banner obtenerBanner(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Banner banner = new Banner();

        Cursor c = db.rawQuery("SELECT ID_BANNERINFERIOR, BANNERINFERIOR_ENLACE, BANNERINFERIOR_ENLACE_RUTA, FECHA_ACTUALIZACION_BANNERINFERIOR FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones, null);

        if(c.moveToFirst()){
            // Only the value 1 turns the link on. Any other value, 0 included, leaves it off.
            banner.setEnlace(c.getInt(c.getColumnIndex("BANNERINFERIOR_ENLACE")) == 1);
            banner.setEnlaceRuta(c.getString(c.getColumnIndex("BANNERINFERIOR_ENLACE_RUTA")));
            banner.setFechaActualizacion(c.getString(c.getColumnIndex("FECHA_ACTUALIZACION_BANNERINFERIOR")));
            banner.setId(c.getInt(c.getColumnIndex("ID_BANNERINFERIOR")));
        }

        return banner;
    }

    /**
     * Returns the FILA_PRIMERA setting of the location, or -1 when the location has no row.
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
     * Same as obtenerConfiguracionPrimeraFila but for FILA_SEGUNDA. Returns -1 when there is no
     * row.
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
     * Same as obtenerConfiguracionPrimeraFila but for FILA_TERCERA. Returns -1 when there is no
     * row.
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
     * Returns an empty string when the option has no row. The same holds for the single-value
     * lookups below.
     */
    public String obtenerFechaConsulta(int idAppLocalizacionesOpciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_CONSULTA FROM APPLOCALIZACIONESOPCIONES WHERE ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    public String obtenerFechaConsultaContenidoTurismo(int idAppContenidosTurismo)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_CONSULTA FROM APPCONTENIDOSTURISMO WHERE ID_APPCONTENIDOSTURISMO = " + idAppContenidosTurismo, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    public String obtenerFechaDetalleContenidoTurismo(int idAppContenidosTurismo)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION_DETALLE FROM APPCONTENIDOSTURISMO WHERE ID_APPCONTENIDOSTURISMO = " + idAppContenidosTurismo, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    public String obtenerFechaActualizacionBannerInferior(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION_BANNERINFERIOR FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    public String obtenerFechaActualizacionImagenCarga(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION_IMAGENCARGA FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    public String obtenerFechaActualizacionImagenMenu(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION_IMAGENMENU FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    public String obtenerFechaActualizacionLocalizaciones(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    public String obtenerFechaActualizacionContenidos(int idAppLocalizacionesOpciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION_CONTENIDOS FROM APPLOCALIZACIONESOPCIONES WHERE ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    public String obtenerFechaActualizacionContenidosDinamico(int idAppLocalizacionesOpciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION_CONTENIDO_DINAMICO FROM APPLOCALIZACIONESOPCIONES WHERE ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    public String obtenerFechaActualizacionParrilla(int idAppLocalizacionesOpciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FECHA_ACTUALIZACION_PARRILLA FROM APPLOCALIZACIONESOPCIONES WHERE ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    /**
     * Returns the FORMATO column of the image, or an empty string when the image id is not
     * present.
     */
    public String obtenerFormatoImagen(int idAppImagenes)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT FORMATO FROM APPIMAGENES WHERE ID_APPIMAGENES = " + idAppImagenes, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    public ArrayList<Integer> obtenerImagenesDetalleTuristico(int idAppContenidosTurismo)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The cast sorts ORDEN as a number, so 10 comes before 9 in this descending order, where
        // as text "9" would come first. Only rows with ACTIVO = 1 are returned.
        Cursor c = db.rawQuery("SELECT ID_IMAGEN FROM APPCONTENIDOSTURISMOIMAGENES WHERE ID_APPCONTENIDOSTURISMO = " + idAppContenidosTurismo + " AND ACTIVO = 1 ORDER BY cast(ORDEN as integer) DESC", null);

        ArrayList<Integer> imagenes = new ArrayList<Integer>();

        while(c.moveToNext())
        {
            imagenes.add(c.getInt(0));
        }

        return imagenes;
    }

    public String obtenerNombreCiudad(int idAppLocalizaciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT NOMBRE FROM APPLOCALIZACIONES WHERE ID_APPLOCALIZACIONES = " + idAppLocalizaciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

    public String obtenerNombreOpciones(int idAppLocalizacionesOpciones)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String resultado = "";

        Cursor c = db.rawQuery("SELECT NOMBRE FROM APPLOCALIZACIONESOPCIONES WHERE ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones, null);
        if(c.moveToFirst()) resultado = c.getString(0);

        return resultado;
    }

}
