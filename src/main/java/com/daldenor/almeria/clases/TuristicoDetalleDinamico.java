/*
 * Holds one JSON record of changing detail values for a tourism content item. It has four parallel
 * sets (plain, B, C, D) of integer TiempoEstado, temperature, wind speed, wind direction and
 * Bandera values, plus Medusa, live, live-banner, update-date and AccesoBloqueado fields.
 * jsonToObject fills the object from the server payload by copying each JSON key into its field,
 * and the getters and setters then read or override single values. Every field starts at -1, 0 or
 * an empty string, but jsonToObject replaces all of them, so those starting values are only seen
 * on an object that was never parsed.
 */
package com.daldenor.almeria.clases;

import org.json.JSONObject;

public class TuristicoDetalleDinamico {

    /**
     * Both ids stay -1 until jsonToObject runs; after that a missing or non-numeric key leaves 0,
     * not -1, so a test for -1 only catches unparsed objects.
     */
    private int idAppContenidosTurismo = -1;
    private int idAppLocalizacionesOpciones = -1;
    /**
     * Each weather quantity has four fields, the plain one and B, C, D. They are filled from the
     * JSON key without a suffix and from the keys with _b, _c and _d, and the four groups below
     * follow the same pattern.
     */
    private int tiempoEstado = -1, tiempoEstadoB = -1, tiempoEstadoC = -1, tiempoEstadoD = -1;
    private int tiempoTemperatura = -1, tiempoTemperaturaB = -1, tiempoTemperaturaC = -1, tiempoTemperaturaD = -1;
    private int tiempoVientoVelocidad = -1, tiempoVientoVelocidadB = -1, tiempoVientoVelocidadC = -1, tiempoVientoVelocidadD = -1;
    private int tiempoVientoDireccion = -1, tiempoVientoDireccionB = -1, tiempoVientoDireccionC = -1, tiempoVientoDireccionD = -1;
    private int tiempoBandera = -1, tiempoBanderaB = -1, tiempoBanderaC = -1, tiempoBanderaD = -1;
    private int medusa = -1;
    private int live = -1;
    /**
     * String fields start empty, and optString also yields an empty string for an absent key, so
     * an empty value means either unparsed or not sent.
     */
    private String liveEnlace = "";
    private int liveBanner = -1, liveBannerImg = -1;
    private String fechaActualizacion = "", fechaActualizacionImg = "";
    private String liveBannerEnlace = "", liveBannerEnlaceTexto = "";
    /**
     * Starts at 0 rather than -1, unlike the other int fields, so an unparsed object and one
     * parsed without this key read the same.
     */
    private int liveBannerEnlaceNavegador = 0;
    private int accesoBloqueado = -1;

    /**
     * Assigns every field from json in one pass, with no validation. Because optInt returns 0 and
     * optString returns an empty string for an absent key, reusing an object with a smaller JSON
     * resets the omitted fields instead of keeping their old values. Keys are case-sensitive and
     * mix capitalized and lowercase spellings, so a server key that no longer matches silently
     * becomes 0 here.
     */
    public void jsonToObject (JSONObject json) {
        idAppContenidosTurismo = json.optInt("idAppContenidosTurismo");
        idAppLocalizacionesOpciones = json.optInt("idAppLocalizacionesOpciones");
        tiempoEstado = json.optInt("TiempoEstado");
        tiempoEstadoB = json.optInt("TiempoEstado_b");
        tiempoEstadoC = json.optInt("TiempoEstado_c");
        tiempoEstadoD = json.optInt("TiempoEstado_d");
        // The key TiempoTemperatura wins when it is present and numeric; otherwise the value under
        // TiempoTempertura is used, and 0 if neither exists. For example {"TiempoTempertura": 24}
        // gives 24, while {"TiempoTemperatura": 19, "TiempoTempertura": 24} gives 19.
        tiempoTemperatura = json.optInt("TiempoTemperatura", json.optInt("TiempoTempertura"));
        tiempoTemperaturaB = json.optInt("TiempoTemperatura_b");
        tiempoTemperaturaC = json.optInt("TiempoTemperatura_c");
        tiempoTemperaturaD = json.optInt("TiempoTemperatura_d");
        tiempoVientoVelocidad = json.optInt("TiempoVientoVelocidad");
        tiempoVientoVelocidadB = json.optInt("TiempoVientoVelocidad_b");
        tiempoVientoVelocidadC = json.optInt("TiempoVientoVelocidad_c");
        tiempoVientoVelocidadD = json.optInt("TiempoVientoVelocidad_d");
        tiempoVientoDireccion = json.optInt("TiempoVientoDireccion");
        tiempoVientoDireccionB = json.optInt("TiempoVientoDireccion_b");
        tiempoVientoDireccionC = json.optInt("TiempoVientoDireccion_c");
        tiempoVientoDireccionD = json.optInt("TiempoVientoDireccion_d");
        tiempoBandera = json.optInt("TiempoBandera");
        tiempoBanderaB = json.optInt("TiempoBandera_b");
        tiempoBanderaC = json.optInt("TiempoBandera_c");
        tiempoBanderaD = json.optInt("TiempoBandera_d");
        medusa = json.optInt("Medusa");
        live = json.optInt("live");
        liveEnlace = json.optString("liveEnlace");
        // The field is fed from the key liveBanner_android, not from a key named liveBanner, so a
        // payload carrying only liveBanner leaves it at 0.
        liveBanner = json.optInt("liveBanner_android");
        liveBannerImg = json.optInt("liveBannerImg");
        fechaActualizacion = json.optString("FechaActualizacion");
        fechaActualizacionImg = json.optString("FechaActualizacionImg");
        liveBannerEnlace = json.optString("liveBannerEnlace");
        liveBannerEnlaceTexto = json.optString("liveBannerEnlaceTexto");
        // Read as an int like the other flags; an absent key gives 0, the same as the field's
        // starting value.
        liveBannerEnlaceNavegador = json.optInt("liveBannerEnlaceNavegador");
        accesoBloqueado = json.optInt("AccesoBloqueado");
    }
    /**
     * Plain accessors with no checks or conversions. A setter overrides a parsed value, and a
     * later jsonToObject call overwrites it again.
     */
    public int getIdAppContenidosTurismo() { return idAppContenidosTurismo; }
    public void setIdAppContenidosTurismo(int idAppContenidosTurismo) { this.idAppContenidosTurismo = idAppContenidosTurismo; }
    public int getTiempoEstado() { return tiempoEstado; }
    public void setTiempoEstado(int tiempoEstado) { this.tiempoEstado = tiempoEstado; }
    public int getTiempoTemperatura() { return tiempoTemperatura; }
    public void setTiempoTemperatura(int tiempoTemperatura) { this.tiempoTemperatura = tiempoTemperatura; }
    public int getTiempoVientoVelocidad() { return tiempoVientoVelocidad; }
    public void setTiempoVientoVelocidad(int tiempoVientoVelocidad) { this.tiempoVientoVelocidad = tiempoVientoVelocidad; }
    public int getTiempoVientoDireccion() { return tiempoVientoDireccion; }
    public void setTiempoVientoDireccion(int tiempoVientoDireccion) { this.tiempoVientoDireccion = tiempoVientoDireccion; }
    public int getTiempoBandera() { return tiempoBandera; }
    public void setTiempoBandera(int tiempoBandera) { this.tiempoBandera = tiempoBandera; }
    public int getMedusa() { return medusa; }
    public void setMedusa(int medusa) { this.medusa = medusa; }
    public int getLive() { return live; }
    public void setLive(int live) { this.live = live; }
    public String getLiveEnlace() { return liveEnlace; }
    public void setLiveEnlace(String liveEnlace) { this.liveEnlace = liveEnlace; }
    public int getLiveBanner() { return liveBanner; }
    public void setLiveBanner(int liveBanner) { this.liveBanner = liveBanner; }
    public int getLiveBannerImg() { return liveBannerImg; }
    public void setLiveBannerImg(int liveBannerImg) { this.liveBannerImg = liveBannerImg; }
    public String getFechaActualizacion() { return fechaActualizacion; }
    public void setFechaActualizacion(String fechaActualizacion) { this.fechaActualizacion = fechaActualizacion; }
    public String getFechaActualizacionImg() { return fechaActualizacionImg; }
    public void setFechaActualizacionImg(String fechaActualizacionImg) { this.fechaActualizacionImg = fechaActualizacionImg; }
    public int getIdAppLocalizacionesOpciones() { return idAppLocalizacionesOpciones; }
    public void setIdAppLocalizacionesOpciones(int idAppLocalizacionesOpciones) { this.idAppLocalizacionesOpciones = idAppLocalizacionesOpciones; }
    public String getLiveBannerEnlace() { return liveBannerEnlace; }
    public void setLiveBannerEnlace(String liveBannerEnlace) { this.liveBannerEnlace = liveBannerEnlace; }
    public String getLiveBannerEnlaceTexto() { return liveBannerEnlaceTexto; }
    public void setLiveBannerEnlaceTexto(String liveBannerEnlaceTexto) { this.liveBannerEnlaceTexto = liveBannerEnlaceTexto; }
    public int getLiveBannerEnlaceNavegador() { return liveBannerEnlaceNavegador; }
    public void setLiveBannerEnlaceNavegador(int liveBannerEnlaceNavegador) { this.liveBannerEnlaceNavegador = liveBannerEnlaceNavegador; }
    /**
     * Accessors for the B, C and D variants, matching the _b, _c and _d JSON keys read in
     * jsonToObject.
     */
    public int getTiempoEstadoB() { return tiempoEstadoB; }
    public void setTiempoEstadoB(int tiempoEstadoB) { this.tiempoEstadoB = tiempoEstadoB; }
    public int getTiempoEstadoC() { return tiempoEstadoC; }
    public void setTiempoEstadoC(int tiempoEstadoC) { this.tiempoEstadoC = tiempoEstadoC; }
    public int getTiempoEstadoD() { return tiempoEstadoD; }
    public void setTiempoEstadoD(int tiempoEstadoD) { this.tiempoEstadoD = tiempoEstadoD; }
    public int getTiempoTemperaturaB() { return tiempoTemperaturaB; }
    public void setTiempoTemperaturaB(int tiempoTemperaturaB) { this.tiempoTemperaturaB = tiempoTemperaturaB; }
    public int getTiempoTemperaturaC() { return tiempoTemperaturaC; }
    public void setTiempoTemperaturaC(int tiempoTemperaturaC) { this.tiempoTemperaturaC = tiempoTemperaturaC; }
    public int getTiempoTemperaturaD() { return tiempoTemperaturaD; }
    public void setTiempoTemperaturaD(int tiempoTemperaturaD) { this.tiempoTemperaturaD = tiempoTemperaturaD; }
    public int getTiempoVientoVelocidadB() { return tiempoVientoVelocidadB; }
    public void setTiempoVientoVelocidadB(int tiempoVientoVelocidadB) { this.tiempoVientoVelocidadB = tiempoVientoVelocidadB; }
    public int getTiempoVientoVelocidadC() { return tiempoVientoVelocidadC; }
    public void setTiempoVientoVelocidadC(int tiempoVientoVelocidadC) { this.tiempoVientoVelocidadC = tiempoVientoVelocidadC; }
    public int getTiempoVientoVelocidadD() { return tiempoVientoVelocidadD; }
    public void setTiempoVientoVelocidadD(int tiempoVientoVelocidadD) { this.tiempoVientoVelocidadD = tiempoVientoVelocidadD; }
    public int getTiempoVientoDireccionB() { return tiempoVientoDireccionB; }
    public void setTiempoVientoDireccionB(int tiempoVientoDireccionB) { this.tiempoVientoDireccionB = tiempoVientoDireccionB; }
    public int getTiempoVientoDireccionC() { return tiempoVientoDireccionC; }
    public void setTiempoVientoDireccionC(int tiempoVientoDireccionC) { this.tiempoVientoDireccionC = tiempoVientoDireccionC; }
    public int getTiempoVientoDireccionD() { return tiempoVientoDireccionD; }
    public void setTiempoVientoDireccionD(int tiempoVientoDireccionD) { this.tiempoVientoDireccionD = tiempoVientoDireccionD; }
    public int getTiempoBanderaB() { return tiempoBanderaB; }
    public void setTiempoBanderaB(int tiempoBanderaB) { this.tiempoBanderaB = tiempoBanderaB; }
    public int getTiempoBanderaC() { return tiempoBanderaC; }
    public void setTiempoBanderaC(int tiempoBanderaC) { this.tiempoBanderaC = tiempoBanderaC; }
    public int getTiempoBanderaD() { return tiempoBanderaD; }
    public void setTiempoBanderaD(int tiempoBanderaD) { this.tiempoBanderaD = tiempoBanderaD; }

    /**
     * Returns the AccesoBloqueado value as parsed, or 0 when the key was absent; the class gives
     * it no further meaning.
     */
    public int getAccesoBloqueado() {
        return accesoBloqueado;
    }

    public void setAccesoBloqueado(int accesoBloqueado) {
        this.accesoBloqueado = accesoBloqueado;
    }
}
