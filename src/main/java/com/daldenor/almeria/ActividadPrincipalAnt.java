package com.daldenor.almeria;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.daldenor.almeria.cad.BaseDatos;
import com.daldenor.almeria.cad.Http;
import com.daldenor.almeria.clases.AppLocalizaciones;
import com.daldenor.almeria.clases.AppLocalizacionesOpciones;
import com.daldenor.almeria.clases.Banner;
import com.daldenor.almeria.constantes.Intents;
import com.daldenor.almeria.constantes.Preferences;
import com.daldenor.almeria.geolocalizacion.Localizacion;
import com.daldenor.almeria.otros.FuncionesVarias;
import com.daldenor.almeria.otros.Permisos;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Main screen with a three-row grid of options, a side drawer, a top menu and an optional banner.
 * All of it is rebuilt from the local database and preferences on every resume.
 */
public class ActividadPrincipalAnt extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private BaseDatos mBD;
    private Banner mBanner;
    private DrawerLayout mDrawerLayout;

    private ActionBarDrawerToggle mDrawerToggle;
    private Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Asigno la vista
        setContentView(R.layout.actividad_principal);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Mantengo la pantalla encendida
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Contexto y base de datos
        mContext = this;
        mBD = new BaseDatos(this);

        //Drawer Layout
        setupDrawerLayout();

        //Compruebo los permisos perimitidos
        if (!Permisos.canAccessLocation(this) || !Permisos.canAccessNetworkProvider(this)) {
            // Both location permissions are requested when either check fails. 1337 is the request
            // code the result comes back with.
            requestPermissions(new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 1337);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Configuro los elementos de la pantalla
        setupScreen();
        // The screen, banner and menus are redrawn on every resume, so changes to city, session or
        // purchases stored in preferences show when returning here.
        setupBanner();

        //Cargo el menu y el menu lateral
        setupMenu();
        setupMenuLateral();

        //Cierro la BBDD
        mBD.close();
    }

    /**
     * Sirve para sincronizar estados del toggle
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has restored the drawer state, so the toggle matches whether the
        // drawer is open or closed.
        mDrawerToggle.syncState();
    }

    /**
     * Funcion para crear el menu y cargarlo
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actividad_principal, menu);
        // The menu reference is kept so setupMenu can repaint the icons later. setupMenu does
        // nothing while mMenu is null, which is why it is called both here and from onResume.
        mMenu = menu;
        setupMenu();
        return true;
    }

    /**
     * Gestiono la seleccion de los elementos del menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        //Compruebo si lo gestiona el toggle
        if (mDrawerToggle.onOptionsItemSelected(menuItem)) { return true; }

        switch (menuItem.getItemId()) {
            case R.id.city:
                cambiarCiudad();
                break;
            case R.id.emociom:
                //Si el usuario no existe voy a registro si no a compras
                if(Preferences.getSesionEmociomUsuario(mContext) == 0){
                    Intents.IntentRegistro(mContext);
                }else{
                    Intents.IntentCompras(mContext);
                }
                break;
        }

        // Items handled above still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Funcion al pulsar sobre el banner
     */
    @Override
    public void onClick(View view){
        switch(view.getId()){
            //Banner
            case R.id.ivBanner:
                // A link that cannot be parsed, or one no app can open, throws. The exception is
                // dropped, so the tap does nothing.
                try{
                    //Creo un intent al enlace
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mBanner.getEnlaceRuta()));
                    startActivity(intent);
                }catch (Exception e){}
                break;
        }
    }

    //Funciones privadas

    //Configuro el menu lateral
    private void setupDrawerLayout() {
        //Asigno el drawermanager y el toolbar
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);

        //Seteo el toolbar como Actionbar
        setSupportActionBar(toolbar);

        //Creo el toggle con DrawerToggle y asigno el toggle al DrawerLayout
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, 0, 0) {};

        //Ocultar el indicador del Drawer
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        //Establezco el icono custom
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is toggled by hand because the disabled indicator no longer does it.
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        //Asigno el icono con el setter
        mDrawerToggle.setHomeAsUpIndicator(R.drawable.daldenor);

        //Asigno el listener al DrawerLayout
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    //Pinto el menu superior
    private void setupMenu() {
        if(mMenu != null){
            //Al principio ya analiza si se ve o no la ciudad
            if(mBD.obtenerAppLocalizaciones(Preferences.getAdministrador(mContext)).size() <= 1){
                mMenu.findItem(R.id.city).setVisible(false);
            }else{
                mMenu.findItem(R.id.city).setVisible(true);
            }

            //Gestiono la sesion
            if(Preferences.getSesionEmociomUsuario(mContext) > 0){
                // The icon reflects the number of active purchases. Values 0 to 4 each have their
                // own icon; any other value, negative ones included, shows compras_5.
                switch (Preferences.getSesionEmociomComprasActivas(mContext)){
                    case 0:mMenu.findItem(R.id.emociom).setIcon(getResources().getDrawable(R.drawable.sincompra));break;
                    case 1:mMenu.findItem(R.id.emociom).setIcon(getResources().getDrawable(R.drawable.compras_1));break;
                    case 2:mMenu.findItem(R.id.emociom).setIcon(getResources().getDrawable(R.drawable.compras_2));break;
                    case 3:mMenu.findItem(R.id.emociom).setIcon(getResources().getDrawable(R.drawable.compras_3));break;
                    case 4:mMenu.findItem(R.id.emociom).setIcon(getResources().getDrawable(R.drawable.compras_4));break;
                    default:mMenu.findItem(R.id.emociom).setIcon(getResources().getDrawable(R.drawable.compras_5));break;
                }
            }else{
                mMenu.findItem(R.id.emociom).setIcon(getResources().getDrawable(R.drawable.btn_inicio));
            }

        }
    }

    //Pinto el menu lateral
    private void setupMenuLateral() {

        //Cojo los elementos
        ImageView ivCiudad = (ImageView) findViewById(R.id.ivCiudad);
        ImageView ivMeteo = (ImageView) findViewById(R.id.ivMeteo);
        ImageView ivNot = (ImageView) findViewById(R.id.ivNot);
        ImageView ivGps = (ImageView) findViewById(R.id.ivGps);

        ImageView ivCompras = (ImageView) findViewById(R.id.ivCompras);
        ImageView ivSesion = (ImageView) findViewById(R.id.ivSesion);
        ImageView ivCerrarSesion = (ImageView) findViewById(R.id.ivCerrarSesion);

        TextView tvNosotros = (TextView) findViewById(R.id.tvNosotros);

        View vCerrarSesion = (View)findViewById(R.id.vCerrarSesion);

        //Cambio cosas de la configuracion
        ((TextView)findViewById(R.id.tvCiudad)).setText(mBD.obtenerNombreCiudad(Preferences.getLocalizacion(mContext)));
        ivNot.setSelected(Preferences.getNotificacion(mContext));
        ivGps.setSelected(Preferences.getGeolocalizacion(mContext));

        //Si la aplicacion tiene mas de una ciudad
        if(mBD.obtenerAppLocalizaciones(Preferences.getAdministrador(mContext)).size() > 1){
            ivCiudad.setEnabled(true);
            ivCiudad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cambiarCiudad();
                }
            });
        }else{
            // With a single city the button is disabled and given an empty listener. This replaces
            // a listener left by an earlier pass when there were several cities.
            ivCiudad.setEnabled(false);
            ivCiudad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {}
            });
        }

        //Dependiendo de si está logeado la parte de usuario, o si no lo está
        if(Preferences.getSesionEmociomUsuario(mContext) > 0){

            //Muestro usuario y compras y oculto iniciar sesión
            ivCompras.getLayoutParams().height = LayoutParams.WRAP_CONTENT; ivCompras.requestLayout();
            ivCerrarSesion.getLayoutParams().height = LayoutParams.WRAP_CONTENT; ivCerrarSesion.requestLayout();
            vCerrarSesion.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()); vCerrarSesion.requestLayout();
            ivSesion.getLayoutParams().height = 0; ivSesion.requestLayout();

            //Cargando imagen de compras
            switch (Preferences.getSesionEmociomComprasActivas(mContext)){
                case 0:ivCompras.setImageDrawable(getResources().getDrawable(R.drawable.btn_compras_lat));break;
                case 1:ivCompras.setImageDrawable(getResources().getDrawable(R.drawable.btn_compras_1_lat));break;
                case 2:ivCompras.setImageDrawable(getResources().getDrawable(R.drawable.btn_compras_2_lat));break;
                case 3:ivCompras.setImageDrawable(getResources().getDrawable(R.drawable.btn_compras_3_lat));break;
                case 4:ivCompras.setImageDrawable(getResources().getDrawable(R.drawable.btn_compras_4_lat));break;
                default:ivCompras.setImageDrawable(getResources().getDrawable(R.drawable.btn_compras_5_lat));break;
            }
        }else{

            //Ocultamos usuario y compras y muestro iniciar sesión
            ivCompras.getLayoutParams().height = 0; ivCompras.requestLayout();
            ivCerrarSesion.getLayoutParams().height = 0; ivCerrarSesion.requestLayout();
            vCerrarSesion.getLayoutParams().height = 0; vCerrarSesion.requestLayout();
            ivSesion.getLayoutParams().height = LayoutParams.WRAP_CONTENT; ivSesion.requestLayout();

        }


        //Registro el click en el meteo
        ivMeteo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FuncionesVarias.comprobarConexionInternet(mContext)) {
                    //Muestro la meteorologia de la localizacion
                    Intents.IntentMeteo(mContext, mBD.obtenerAppLocalizacion(Preferences.getLocalizacion(mContext)).getRutaMeteo());
                } else {
                    Toast.makeText(mContext, "Es necesario una conexión de datos", Toast.LENGTH_LONG).show();
                }
            }
        });

        //Activar/Desactivar las notificaciones
        ivNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FuncionesVarias.comprobarConexionInternet(mContext)) {
                     // The notification preference changes only after the server call succeeds;
                     // see onPostExecute.
                     new ActivarDesactivarNotificaciones().execute();
                } else {
                    Toast.makeText(mContext, "Es necesario una conexión de datos", Toast.LENGTH_LONG).show();
                }
            }
        });

        //Enlace a las compras
        ivCompras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intents.IntentCompras(mContext);
            }
        });

        //Registro el click en las sesiones
        ivSesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intents.IntentRegistro(mContext);
            }
        });

        //Procedemos a realizar el cierre de sesion
        ivCerrarSesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Cierro la sesion
                cerrarSesion();

                //Vuelvo a dibujar los menus
                setupMenu();
                setupMenuLateral();
            }
        });

        //Activar/Desactivar el GPS
        if(Localizacion.isGelocalizacionDisponible(mContext)){
            ivGps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FuncionesVarias.comprobarConexionInternet(mContext)) {
                        new ActivarDesactivarGPS().execute();
                    } else {
                        Toast.makeText(mContext, "Es necesario una conexión de datos", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else{
            ivGps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mContext, "Active los servicios de localización en su móvil", Toast.LENGTH_LONG).show();
                }
            });
        }

        //Ir a la pantalla "Nosotros"
        tvNosotros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Cargo la pantalla Nosotros
                Intents.IntentNosotros(mContext);
            }
        });
    }

    //Configuro la pantalla
    private void setupScreen(){

        //Opciones de Localizaciones segun la localizacion
        ArrayList<AppLocalizacionesOpciones> appLocalizacionesOpciones = mBD.obtenerAppLocalizacionesOpciones(Preferences.getLocalizacion(mContext));
        // Row configuration: 0 collapses the whole row with zero weight. 1 leaves only the first
        // column by zeroing the second image's weight. Any other value keeps two columns with a
        // 2dp gap before the second, for example 6 px at density 3.0.
        int mConfigFila1 = mBD.obtenerConfiguracionPrimeraFila(Preferences.getLocalizacion(mContext));
        int mConfigFila2 = mBD.obtenerConfiguracionSegundaFila(Preferences.getLocalizacion(mContext));
        int mConfigFila3 = mBD.obtenerConfiguracionTerceraFila(Preferences.getLocalizacion(mContext));

        //Filas
        LinearLayout llFila1 = (LinearLayout) findViewById(R.id.llFila1);
        LinearLayout llFila2 = (LinearLayout) findViewById(R.id.llFila2);
        LinearLayout llFila3 = (LinearLayout) findViewById(R.id.llFila3);

        //Cojo todos los iv con sus pesos
        ImageView iv11 = (ImageView) findViewById(R.id.iv11);
        ImageView iv12 = (ImageView) findViewById(R.id.iv12);

        ImageView iv21 = (ImageView) findViewById(R.id.iv21);
        ImageView iv22 = (ImageView) findViewById(R.id.iv22);

        ImageView iv31 = (ImageView) findViewById(R.id.iv31);
        ImageView iv32 = (ImageView) findViewById(R.id.iv32);

        //Primera fila
        if(mConfigFila1 == 0){
            ((LinearLayout.LayoutParams) llFila1.getLayoutParams()).weight = 0;
        }else if(mConfigFila1 == 1){
            ((LinearLayout.LayoutParams) iv12.getLayoutParams()).weight = 0;
        }else{
            ((LinearLayout.LayoutParams) iv12.getLayoutParams()).leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        }

        //Segunda fila
        if(mConfigFila2 == 0){
            ((LinearLayout.LayoutParams) llFila2.getLayoutParams()).weight = 0;
        }else if(mConfigFila2 == 1){
            ((LinearLayout.LayoutParams) iv22.getLayoutParams()).weight = 0;
        }else{
            ((LinearLayout.LayoutParams) iv22.getLayoutParams()).leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        }

        //Tercera fila
        if(mConfigFila3 == 0){
            ((LinearLayout.LayoutParams) llFila3.getLayoutParams()).weight = 0;
        }else if(mConfigFila3 == 1){
            ((LinearLayout.LayoutParams) iv32.getLayoutParams()).weight = 0;
        }else{
            ((LinearLayout.LayoutParams) iv32.getLayoutParams()).leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        }

        //Por cada una de las opciones
        for(int i=0; i<appLocalizacionesOpciones.size(); i++){

            // Options with a row outside 1 to 3 are ignored. Any column other than 1 goes to the
            // second image of the row.
            final AppLocalizacionesOpciones opciones = appLocalizacionesOpciones.get(i);

            //Pinto por filas empezando por la superior segun columna
            switch (opciones.getFila()) {
                //Primera
                case 1:
                    if(opciones.getColumna() == 1){
                        configurarImageView(opciones, iv11);
                    }else{
                        configurarImageView(opciones, iv12);
                    }
                    break;

                //Segunda
                case 2:
                    if(opciones.getColumna() == 1){
                        configurarImageView(opciones, iv21);
                    }else{
                        configurarImageView(opciones, iv22);
                    }
                    break;

                //Tercera
                case 3:
                    if(opciones.getColumna() == 1){
                        configurarImageView(opciones, iv31);
                    }else{
                        configurarImageView(opciones, iv32);
                    }
                    break;
            }
        }
    }

    private void setupBanner(){

        //Obtengo el banner
        mBanner = mBD.obtenerBanner(Preferences.getLocalizacion(mContext));

        //Si existe el banner
        if(mBanner.getId() != -1){

            //Cojo el ImageView y cargo el banner
            ImageView ivBanner = (ImageView) findViewById(R.id.ivBanner);
            // This runs only when the banner id is not -1, which marks that there is no banner.
            // The image is loaded by id in its stored format from the "General" set, and the click
            // listener is added only when the banner has a link.
            ivBanner.setImageBitmap(FuncionesVarias.obtenerImagen(mContext, String.valueOf(mBanner.getId()), mBD.obtenerFormatoImagen(mBanner.getId()), "General"));

            //Si tiene enlace le asigno el evento
            if(mBanner.isEnlace()) ivBanner.setOnClickListener(this);
        }
    }

    //Funcion para cerrar la sesion
    private void cerrarSesion() {

        //Indico la sesion Inactiva, e informo una a una las preferencias
        Preferences.setSesionEmociomActiva(mContext, false);
        // All session preferences are reset together. User 0 is what the rest of the class reads
        // as logged out.
        Preferences.setSesionEmociomUsuario(mContext, 0);
        Preferences.setSesionEmociomIdentificador(mContext, null);
        Preferences.setSesionEmociomFechaComprobacion(mContext, null);
        Preferences.setSesionEmociomComprasActivas(mContext, 0);
    }

    //Configuro cada imageview
    private void configurarImageView(final AppLocalizacionesOpciones opciones, ImageView iv){

        //Cambio de icono por defecto si hay una nueva turistica
        int idImagenPrincipal = (opciones.getNuevo() == 1) ? opciones.getIdImagenSecundaria() : opciones.getIdImagenPrincipal();
        // When the option is marked new (getNuevo() == 1), the secondary pair of images replaces
        // the primary pair for both states.
        int idImagenPrincipalB = (opciones.getNuevo() == 1) ? opciones.getIdImagenSecundariaB() : opciones.getIdImagenPrincipalB();

        //Obtengo su formato
        String formatoA = mBD.obtenerFormatoImagen(idImagenPrincipal);
        String formatoB = mBD.obtenerFormatoImagen(idImagenPrincipalB);

        //Creo un stateListDrawable
        StateListDrawable drawable = new StateListDrawable();
        // Pressed and focused share the B image. The empty state set must stay last, because
        // StateListDrawable picks the first matching entry and an empty set matches any state.
        drawable.addState(new int[] {android.R.attr.state_pressed}, new BitmapDrawable(getResources(), FuncionesVarias.obtenerImagen(mContext, String.valueOf(idImagenPrincipalB), formatoB, "General")));
        drawable.addState(new int[] {android.R.attr.state_focused}, new BitmapDrawable(getResources(), FuncionesVarias.obtenerImagen(mContext, String.valueOf(idImagenPrincipalB), formatoB, "General")));
        drawable.addState(new int[] { }, new BitmapDrawable(getResources(), FuncionesVarias.obtenerImagen(mContext, String.valueOf(idImagenPrincipal), formatoA, "General")));

        //Lo asigno
        iv.setImageDrawable(drawable);

        //Configuro el onClick
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Types 1, 2 and 3 open IntentTuristica, IntentOferta and IntentAgenda with the
                // option id. Any other type leaves the tap without effect.
                switch (opciones.getTipoInformacion()){
                    case 1: Intents.IntentTuristica(mContext, opciones.getIdAppLocalizacionesOpciones());break;
                    case 2: Intents.IntentOferta(mContext, opciones.getIdAppLocalizacionesOpciones());break;
                    case 3: Intents.IntentAgenda(mContext, opciones.getIdAppLocalizacionesOpciones());break;
                }
            }
        });
    }

    //Funcion para configurar el menú desplegable en el caso de que haya más de una ciudad
    private void cambiarCiudad(){
        // A connection is required before listing cities. With one city or none, no dialog is
        // shown and nothing happens.
        if(FuncionesVarias.comprobarConexionInternet(mContext)){
            //Obtengo el listado de localizaciones de este administrador
            final ArrayList<AppLocalizaciones> appLocalizaciones = mBD.obtenerAppLocalizaciones(Preferences.getAdministrador(mContext));

            //Si hay más de una ciudad
            if(appLocalizaciones.size() > 1){

                //Creo el array de ciudades
                List<String> listItems = new ArrayList();
                for(int i=0; i<appLocalizaciones.size(); i++){
                    listItems.add(appLocalizaciones.get(i).getNombre());
                }

                //Creo un charSequence y lo relleno con listItms
                final CharSequence[] CharSequenceItems = listItems.toArray(new CharSequence[listItems.size()]);

                //Muestro el menu con opciones (ciudades)
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Ciudades");
                builder.setItems(CharSequenceItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item){

                        //Informo la nueva ciudad y paso a la pantalla de carga con el id de localizaciones y cierro el dialog
                        Intent intent = new Intent(mContext, ActividadConfiguracion.class);
                        // The dialog index maps directly to the list position because the names
                        // were added in the same order.
                        intent.putExtra("idAppLocalizaciones", appLocalizaciones.get(item).getIdAppLocalizaciones());
                        startActivity(intent);
                        // This screen is finished so ActividadConfiguracion replaces it instead of
                        // stacking on top.
                        finish();
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        } else {
            Toast.makeText(mContext, "Es necesario una conexión de datos", Toast.LENGTH_LONG).show();
        }
    }

    //*****Clases
    //Asynctask Geoposicion
    private class ActivarDesactivarGPS extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;

        //Antes de procesar
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mContext, null, "Cargando");
        }

        //En segundo plano informo la accion al servidor
        @Override
        protected Boolean doInBackground(Void... params ) {

            try {
                //Informo accion
                String accion = (Preferences.getGeolocalizacion(mContext)) ? "DesactivarGPS" : "ActivarGPS";

                // Añado los parametros a enviar por post
                ArrayList<NameValuePair> aParametro = new ArrayList<NameValuePair>();
                aParametro.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                aParametro.add(new BasicNameValuePair("idUsuario",String.valueOf(Preferences.getUnico(mContext))));
                aParametro.add(new BasicNameValuePair("idAppLocalizaciones",String.valueOf(Preferences.getLocalizacion(mContext))));
                aParametro.add(new BasicNameValuePair("Accion", accion));

                //Realizo la llamada
                Http.post("https://gest.servicio-app.example/app/auditoria/set_appAccion", aParametro, mContext);

                // The only results are true and null; null marks any exception. onPostExecute
                // tests only for null.
                return true;
            } catch ( Exception e ) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(Boolean success){

            //Quito la barra de progreso
            try{
                if ((this.progressDialog.isShowing()) && (progressDialog != null)){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            catch (Exception e) { }

            // The preference is flipped here on the UI thread, only after success, so the icon and
            // the stored value change together.
            if(success != null){
                //Cambio el valor del GPS en las preferencias
                Preferences.setGeolocalizacion(mContext, !Preferences.getGeolocalizacion(mContext));

                //Cambio la imagen
                ((ImageView) findViewById(R.id.ivGps)).setSelected(Preferences.getGeolocalizacion(mContext));
                ((ImageView) findViewById(R.id.ivGps)).requestLayout();

            } else{
                //Muestro un mensaje
                String traductoraSt = (Preferences.getGeolocalizacion(mContext)) ? "desactivar el GPS" : "activar el GPS";
                Toast.makeText(mContext, "No se pudo " + traductoraSt, Toast.LENGTH_LONG).show();
            }
        }

    }

    //Asynctask para activar y desactivar las notificaciones
    private class ActivarDesactivarNotificaciones extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;

        //Antes de procesar
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mContext, null, "Cargando");
        }

        //En segundo plano informo la accion al servidor
        @Override
        protected Boolean doInBackground(Void... params ) {

            try {
                //Informo accion
                String accion = (Preferences.getNotificacion(mContext)) ? "DesactivarNotificaciones" : "ActivarNotificaciones";

                // Añado los parametros a enviar por post
                ArrayList<NameValuePair> aParametro = new ArrayList<NameValuePair>();
                aParametro.add(new BasicNameValuePair("keyconsulta", Preferences.keyconsulta));
                aParametro.add(new BasicNameValuePair("idUsuario",String.valueOf(Preferences.getUnico(mContext))));
                aParametro.add(new BasicNameValuePair("idAppLocalizaciones",String.valueOf(Preferences.getLocalizacion(mContext))));
                aParametro.add(new BasicNameValuePair("Accion", accion));

                //Realizo la llamada
                Http.post("https://gest.servicio-app.example/app/auditoria/set_appAccion", aParametro, mContext);

                return true;
            } catch ( Exception e ) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(Boolean success){

            //Quito la barra de progreso
            try{
                if ((this.progressDialog.isShowing()) && (progressDialog != null)){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            catch (Exception e) { }

            // Only a null result counts as failure; the preference flips once per successful call.
            if(success != null){

                //Cambio el valor de las notificaciones en las preferencias
                Preferences.setNotificacion(mContext, !Preferences.getNotificacion(mContext));

                //Cambio la imagen
                ((ImageView) findViewById(R.id.ivNot)).setSelected(Preferences.getNotificacion(mContext));
                ((ImageView) findViewById(R.id.ivNot)).requestLayout();

            } else{

                //Muestro un mensaje
                String traductoraSt = (Preferences.getNotificacion(mContext)) ? "desactivar las notificaciones" : "activar las notificaciones";
                Toast.makeText(mContext, "No se pudo " + traductoraSt, Toast.LENGTH_LONG).show();
            }
        }

    }
}
