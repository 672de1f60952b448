package com.daldenor.almeria.cad;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.daldenor.almeria.clases.AppLocalizaciones;
import com.daldenor.almeria.clases.AppLocalizacionesOpciones;
import com.daldenor.almeria.clases.Favorito;
import com.daldenor.almeria.clases.Parrilla;
import com.daldenor.almeria.clases.ParrillaDetalle;
import com.daldenor.almeria.clases.TuristicoDestacado;
import com.daldenor.almeria.clases.TuristicoDetalle;
import com.daldenor.almeria.clases.TuristicoIcono;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Every method opens the writable database itself, so callers do not pass a database handle.
 */
public class BaseDatos extends SQLiteOpenHelper{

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
        
        // SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected. That
        // result is dropped here, so the caller is not told.
        db.insert("APPLOCALIZACIONES", null, values);
    }
   
   /**
    * Writes every column as given, including the contents and consulta dates, so the caller must
    * have filled them. The update-or-insert method below sets them first.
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
   
   public void insertarAppLocalizacionesOpcionesParrilla(Parrilla parrilla){
       SQLiteDatabase db = this.getWritableDatabase();
       ContentValues values = new ContentValues();
       values.put("ID_APPLOCALIZACIONESOPCIONESPARRILLA", parrilla.getIdAppLocalizacionesOpcionesParrilla());
       values.put("ID_APPLOCALIZACIONES", parrilla.getIdAppLocalizaciones());
       values.put("ID_APPLOCALIZACIONESOPCIONES", parrilla.getIdAppLocalizacionesOpciones());
       values.put("TIPO_PARRILLA", parrilla.getTipoParrilla());
       values.put("CONTENIDO_PARRILLA", parrilla.getContenidoParrilla());
       values.put("TITULO", parrilla.getTitulo());
       // This is a boolean; SQLite stores it as 1 or 0.
       values.put("TODAS", parrilla.isTodas());
       values.put("ORDEN", parrilla.getOrden());
      
       db.insert("APPLOCALIZACIONESOPCIONESPARRILLA", null, values);  

	}
   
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
       
       // Returns the new row id, or -1 if SQLite rejected the insert.
       return db.insert("APPFAVORITOS", null, values);
	}
   
   /**
    * Inserts the option if its id is not stored yet. Otherwise it replaces the stored row only
    * when the incoming FECHA_ACTUALIZACION is later than the stored one.
    */
   public void insertarActualizarAppLocalizacionesOpciones(AppLocalizacionesOpciones appLocalizacionesOpciones){
       try{
        SQLiteDatabase db = this.getWritableDatabase();
        // This is the same pattern the parser below expects, e.g. "2021-03-05 14:07:09". Rows
        // written with any other pattern break the next comparison.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = new Date();

        String query_applocalizacionesopciones = "SELECT FECHA_ACTUALIZACION FROM APPLOCALIZACIONESOPCIONES WHERE ID_APPLOCALIZACIONESOPCIONES = " + appLocalizacionesOpciones.getIdAppLocalizacionesOpciones();
        Cursor cursor;
			cursor = db.rawQuery(query_applocalizacionesopciones, null);
		 			
         // Only the first matching row's date is compared.
         if(cursor.moveToFirst()){
         	//COMPARAMOS LAS FECHAS PARA VER CUAL ES MAS RECIENTE
         	String fechaActualizacion = cursor.getString(0);
         	
         	// Both dates must have exactly the shape "yyyy-MM-dd HH:mm:ss". A missing space or
         	// field throws ArrayIndexOutOfBoundsException, a non-numeric part throws
         	// NumberFormatException, and a null date throws NullPointerException. In this method
         	// all of them are caught below.
         	String fecha = fechaActualizacion.split(" ")[0];
         	String hora =  fechaActualizacion.split(" ")[1];
         	
         	String fechaNueva = appLocalizacionesOpciones.getFechaActualizacion();
         	
         	String fechaNuevaa = fechaNueva.split(" ")[0];
         	String horaNuevaa =  fechaNueva.split(" ")[1];
         	
         	Calendar gcal = Calendar.getInstance();
         	// Calendar months are zero-based, hence the minus one. "2021-03-05 14:07:09" becomes
         	// year 2021, month 2, day 5, 14:07:09.
         	gcal.set(Integer.parseInt(fecha.split("-")[0]), Integer.parseInt(fecha.split("-")[1])-1, Integer.parseInt(fecha.split("-")[2]), Integer.parseInt(hora.split(":")[0]), Integer.parseInt(hora.split(":")[1]), Integer.parseInt(hora.split(":")[2]));         			
         	
         	Calendar gcal2 = Calendar.getInstance();
         	gcal2.set(Integer.parseInt(fechaNuevaa.split("-")[0]), Integer.parseInt(fechaNuevaa.split("-")[1])-1, Integer.parseInt(fechaNuevaa.split("-")[2]), Integer.parseInt(horaNuevaa.split(":")[0]), Integer.parseInt(horaNuevaa.split(":")[1]), Integer.parseInt(horaNuevaa.split(":")[2]));
         
         	// Only a strictly later incoming date rewrites the row; an equal or older one leaves
         	// it untouched.
         	if(gcal2.after(gcal)){
         		//SI FECHA ACTUALIZACION ENTRANTE ES MAYOR QUE FECHA DE BD
         		ContentValues values = new ContentValues();         		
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
                // The stored FECHA_ACTUALIZACION becomes the device's current time, not the
                // incoming date. A later call then updates only when its server date is later than
                // this local write moment. For example, data dated 2021-03-05 10:00:00 and saved
                // at 12:00:00 that day will not be replaced by a second delivery dated 11:00:00.
                values.put("FECHA_ACTUALIZACION", dateFormat.format(date));
                // The update leaves FECHA_ACTUALIZACION_CONTENIDOS,
                // FECHA_ACTUALIZACION_CONTENIDOS_IMG and FECHA_CONSULTA as they are in the table.
                values.put("FECHA_ACTUALIZACION_PARRILLA", appLocalizacionesOpciones.getFechaActualizacionParrilla());       
                values.put("FECHA_ACTUALIZACION_CONTENIDO_DINAMICO", appLocalizacionesOpciones.getFechaActualizacionContenidoDinamico());                
                values.put("NUEVO", appLocalizacionesOpciones.getNuevo());        		 
         		 db.update("APPLOCALIZACIONESOPCIONES", values, "ID_APPLOCALIZACIONESOPCIONES = " + appLocalizacionesOpciones.getIdAppLocalizacionesOpciones() , null);   	
         	}
         
        }else{
        	//NO EXISTE EN BD
        	appLocalizacionesOpciones.setFechaActualizacion(dateFormat.format(date));
        	// A new row gets 2000-01-01 00:00:00 in every other date column, so any real later
        	// date compares as newer than these.
        	appLocalizacionesOpciones.setFechaActualizacionContenidos("2000-01-01 00:00:00");
        	appLocalizacionesOpciones.setFechaActualizacionContenidosImg("2000-01-01 00:00:00");  
        	appLocalizacionesOpciones.setFechaConsulta("2000-01-01 00:00:00");
        	appLocalizacionesOpciones.setFechaActualizacionParrilla("2000-01-01 00:00:00");
        	appLocalizacionesOpciones.setFechaActualizacionContenidoDinamico("2000-01-01 00:00:00");
        	// The setters above have already modified the caller's object before it is inserted.
        	insertarAppLocalizacionesOpciones(appLocalizacionesOpciones);
        }
       }catch(Exception e){
    	   e.printStackTrace();
       }
   }
   
   /**
    * This follows the same update-or-insert rule as the option method, but without a catch: a
    * malformed date in either the table or the argument throws to the caller. Unlike the option
    * method, the incoming date is stored as is.
    */
   public void insertarActualizarContenidosTurismoDestacado(
			TuristicoDestacado appContenidosTurismoDestacado) {

	    SQLiteDatabase db = this.getWritableDatabase();

        String query_appcontenidosturismodestacados = "SELECT FECHA_ACTUALIZACION FROM APPCONTENIDOSTURISMODESTACADOS WHERE ID_APPCONTENIDOSTURISMODESTACADOS = " + appContenidosTurismoDestacado.getIdAppContenidosTurismoDestacados();
        Cursor cursor = db.rawQuery(query_appcontenidosturismodestacados, null);

        if(cursor.moveToFirst()){
         	//COMPARAMOS LAS FECHAS PARA VER CUAL ES MAS RECIENTE
         	String fechaActualizacion = cursor.getString(0);
         	
         	String fecha = fechaActualizacion.split(" ")[0];
         	String hora =  fechaActualizacion.split(" ")[1];
         	
         	String fechaNueva = appContenidosTurismoDestacado.getFechaActualizacion();
         	
         	String fechaNuevaa = fechaNueva.split(" ")[0];
         	String horaNuevaa =  fechaNueva.split(" ")[1];
         	
         	Calendar gcal = Calendar.getInstance();
         	gcal.set(Integer.parseInt(fecha.split("-")[0]), Integer.parseInt(fecha.split("-")[1])-1, Integer.parseInt(fecha.split("-")[2]), Integer.parseInt(hora.split(":")[0]), Integer.parseInt(hora.split(":")[1]), Integer.parseInt(hora.split(":")[2]));         			
         	
         	Calendar gcal2 = Calendar.getInstance();
         	gcal2.set(Integer.parseInt(fechaNuevaa.split("-")[0]), Integer.parseInt(fechaNuevaa.split("-")[1])-1, Integer.parseInt(fechaNuevaa.split("-")[2]), Integer.parseInt(horaNuevaa.split(":")[0]), Integer.parseInt(horaNuevaa.split(":")[1]), Integer.parseInt(horaNuevaa.split(":")[2]));
         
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
	 * This overload for TuristicoDetalle is keyed only by ID_APPCONTENIDOSTURISMO. The update
	 * affects every row with that id, while only the first row's date is compared.
	 */
	public void insertarActualizarContenidosTurismoDestacado(
			TuristicoDetalle appContenidosTurismoDetalle) {
	    SQLiteDatabase db = this.getWritableDatabase();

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
         	
         	Calendar gcal2 = Calendar.getInstance();
         	gcal2.set(Integer.parseInt(fechaNuevaa.split("-")[0]), Integer.parseInt(fechaNuevaa.split("-")[1])-1, Integer.parseInt(fechaNuevaa.split("-")[2]), Integer.parseInt(horaNuevaa.split(":")[0]), Integer.parseInt(horaNuevaa.split(":")[1]), Integer.parseInt(horaNuevaa.split(":")[2]));
         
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
	 * Rows are identified by the pair ID_APPCONTENIDOSTURISMO and ID_IMAGEN, both in the lookup
	 * and in the update.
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
         	
         	String fechaNueva = appContenidosTurismoIcono.getFechaActualizacion();
         	
         	String fechaNuevaa = fechaNueva.split(" ")[0];
         	String horaNuevaa =  fechaNueva.split(" ")[1];
         	
         	Calendar gcal = Calendar.getInstance();
         	gcal.set(Integer.parseInt(fecha.split("-")[0]), Integer.parseInt(fecha.split("-")[1])-1, Integer.parseInt(fecha.split("-")[2]), Integer.parseInt(hora.split(":")[0]), Integer.parseInt(hora.split(":")[1]), Integer.parseInt(hora.split(":")[2]));         			
         	
         	Calendar gcal2 = Calendar.getInstance();
         	gcal2.set(Integer.parseInt(fechaNuevaa.split("-")[0]), Integer.parseInt(fechaNuevaa.split("-")[1])-1, Integer.parseInt(fechaNuevaa.split("-")[2]), Integer.parseInt(horaNuevaa.split(":")[0]), Integer.parseInt(horaNuevaa.split(":")[1]), Integer.parseInt(horaNuevaa.split(":")[2]));
         
         	if(gcal2.after(gcal)){
         		//SI FECHA ACTUALIZACION ENTRANTE ES MAYOR QUE FECHA DE BD
         		ContentValues values = new ContentValues();
                values.put("ID_APPCONTENIDOSTURISMO", appContenidosTurismoIcono.getIdAppContenidosTurismo());
                values.put("ID_IMAGEN", appContenidosTurismoIcono.getIdImagen());
                values.put("ACTIVO", appContenidosTurismoIcono.getActivo());
                values.put("ORDEN", appContenidosTurismoIcono.getOrden());
                values.put("TEXTO", appContenidosTurismoIcono.getTexto());
                values.put("FECHA_ACTUALIZACION", appContenidosTurismoIcono.getFechaActualizacion());
          
         		 db.update("APPCONTENIDOSTURISMOICONOS", values, "ID_APPCONTENIDOSTURISMO = " + appContenidosTurismoIcono.getIdAppContenidosTurismo() + " AND ID_IMAGEN = " + appContenidosTurismoIcono.getIdImagen() , null);   	
         	}
         
        }else{
        	//INSERTAR EL REGISTRO NUEVO
        	insertarAppTuristicoIcono(appContenidosTurismoIcono);
        } 		
	}
}
