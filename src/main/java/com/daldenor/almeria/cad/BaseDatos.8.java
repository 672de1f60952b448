package com.daldenor.almeria.cad;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import com.daldenor.almeria.clases.Busqueda;
import com.daldenor.almeria.clases.Favorito;
import com.daldenor.almeria.clases.TuristicoDetalleDinamico;
import com.daldenor.almeria.otros.FuncionesVarias;
import java.util.ArrayList;

/**
 * SQLite access for the app's local tables. Every read builds its model objects column by column
 * from the cursor.
 */
public class BaseDatos extends SQLiteOpenHelper {

    ///CONTENIDOS TURISMO DETALLE DINAMICO =========================================================
    public ArrayList<TuristicoDetalleDinamico> obtenerContenidosTurismoDetalleDinamicoXIdAppLocalizacionesOpciones(int idAppLocalizacionesOpciones) {
        // getWritableDatabase opens the database through the helper, so the first call may create
        // or upgrade it before the query runs.
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<TuristicoDetalleDinamico> contenidos = new ArrayList<>();
        // An option with no rows yields an empty list, never null.
        Cursor c = db.rawQuery("SELECT * FROM APPCONTENIDOSTURISMODETALLEDINAMICO WHERE ID_APPLOCALIZACIONESOPCIONES = " + idAppLocalizacionesOpciones, null);
        while (c.moveToNext()) {
            TuristicoDetalleDinamico contenido = new TuristicoDetalleDinamico();
            // getColumnIndex returns -1 for a name the result set lacks, and reading index -1
            // throws. Every name here must match a column of the table exactly.
            contenido.setIdAppContenidosTurismo(c.getInt(c.getColumnIndex("ID_APPCONTENIDOSTURISMO")));
            contenido.setIdAppLocalizacionesOpciones(c.getInt(c.getColumnIndex("ID_APPLOCALIZACIONESOPCIONES")));
            // A NULL in an integer column is read as 0 and a NULL in a text column as null, so
            // callers cannot tell a stored 0 from a missing value.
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
        ArrayList<Favorito> favoritos = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Newest first according to the stored FECHA value, so the list order depends on how that
        // value compares in SQLite.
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
        return favoritos;
    }

    /**
     * Returns null when no favourite has this type and id. If several match, only the first row
     * the query yields is used.
     */
    public Favorito obtenerFavorito(int idInformacion, int tipoInformacion) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT * FROM APPFAVORITOS WHERE TIPO_INFORMACION = " + tipoInformacion +
                " AND ID_INFORMACION = " + idInformacion;
        Favorito favorito = null;
        Cursor c = db.rawQuery(sql, null);
        // On a fresh cursor moveToNext positions on the first row and returns false when there are
        // no rows.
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
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Busqueda> propuestas = new ArrayList<>();
        String consultaD = "", consultaC = "", consultaE = "";
        // TextUtils.isEmpty is true for both null and "", so either one leaves every branch
        // unfiltered and lists all values for the location.
        if (!TextUtils.isEmpty(texto)) {
            // Las comillas simples se duplican para no romper el literal SQL
            consultaD = " AND (lower(DIR_LOCALIDAD_FILTRO) GLOB '*" + FuncionesVarias.addTildeOptions(texto).replace("'", "''") + "*' COLLATE NOCASE)";
            consultaC = " AND (lower(TITULO) GLOB '*" + FuncionesVarias.addTildeOptions(texto).replace("'", "''") + "*' COLLATE NOCASE) ";
            consultaE = " AND (lower(DIR_LOCALIDAD) GLOB '*" + FuncionesVarias.addTildeOptions(texto).replace("'", "''") + "*' COLLATE NOCASE)";
        }
        // UNION drops (TEXTO, TIPO) pairs that repeat across the three branches, and TIPO records
        // which column matched: 0 filter locality, 1 title, 2 locality. The space after each id
        // keeps it apart from the next UNION when the filter string is empty.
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
     * Both ids must match, so suggestions stay within one location option.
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
        // Titles and commercial names share TIPO 3, so UNION merges a title and a commercial name
        // with the same text into one row. The visibility condition lives in consultaE, so with an
        // empty texto every commercial name of the option is returned.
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

    public ArrayList<Busqueda> obtenerPropuestaBusquedaTuristico(int idAppLocalizaciones, int idAppLocalizacionesOpciones, String texto) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Busqueda> propuestas = new ArrayList<>();
        String consultaD = "", consultaE = "";
        if (!TextUtils.isEmpty(texto)) {
            // Las comillas simples se duplican para no romper el literal SQL
            consultaD = " AND (lower(DIR_DIRECCION) GLOB '*" + FuncionesVarias.addTildeOptions(texto).replace("'", "''") + "*' COLLATE NOCASE) ";
            consultaE = " AND (lower(NOMBRE) GLOB '*" + FuncionesVarias.addTildeOptions(texto).replace("'", "''") + "*' COLLATE NOCASE) ";
        }
        // Only rows with ACTIVO = 1 are offered. Addresses come back as TIPO 0 and names as TIPO
        // 4.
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
