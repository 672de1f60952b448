/*
 * Lets the user pick a date range for the agenda and return it to the caller. onCreate wires the
 * buttons and a RadioGroup listener, then checks the incoming choice so that listener sets opcion
 * and both Calendar fields. The date buttons open pickers that overwrite those fields. bLimpiar
 * clears them, and bAplicar rounds them to whole days and hands them back. The three fields are
 * the only state: whatever they hold when bAplicar is pressed is what the caller gets.
 */
package com.daldenor.almeria;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date-range filter screen. It reads "opcion" (1 to 5) and, for 5, "deFecha" and "aFecha" (their
 * yyyy-MM-dd start), and returns the same extras, dates as yyyy-MM-dd HH:mm:ss, with RESULT_OK
 * from bAplicar. Buttons show dates as dd-MM-yyyy.
 */
public class ActividadAgendaFiltros extends Activity implements View.OnClickListener{

	/**
	 * Stays 0 until a choice is checked and becomes -1 after bLimpiar; bAplicar sends either value
	 * unchanged.
	 */
	private int opcion;
	private Calendar deFecha;
	private Calendar aFecha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actividad_agenda_filtros);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A missing extra gives -1, which matches no case below, so nothing is checked and the
		// fields stay null.
		int opcionAux = getIntent().getIntExtra("opcion", -1);
		String deFechaStr = getIntent().getStringExtra("deFecha");
		String aFechaStr = getIntent().getStringExtra("aFecha");
		findViewById(R.id.ivCerrar).setOnClickListener(this);
		findViewById(R.id.bLimpiar).setOnClickListener(this);
		findViewById(R.id.bAplicar).setOnClickListener(this);
		findViewById(R.id.bDesde).setOnClickListener(this);
		findViewById(R.id.bHasta).setOnClickListener(this);

		((RadioGroup)findViewById(R.id.rgFfecha)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int chekedId) {
				// The date panel is shown only for rbOtra. When clearCheck passes -1, the panel is
				// hidden and no case runs, so the fields are left as they were.
				findViewById(R.id.llElegirFecha).setVisibility(chekedId == R.id.rbOtra ? View.VISIBLE : View.GONE);
				switch (chekedId){
					case R.id.rbHoy:
						opcion = 1;
						deFecha = Calendar.getInstance();
						aFecha = Calendar.getInstance();
						break;
					case R.id.rbManana:
						opcion = 2;
						deFecha = Calendar.getInstance();
						aFecha = Calendar.getInstance();
						deFecha.add(Calendar.DATE, 1);
						aFecha.add(Calendar.DATE, 1);
						break;
					case R.id.rbSemana:
						opcion = 3;
						deFecha = Calendar.getInstance();
						aFecha = Calendar.getInstance();
						// This goes from the first day of the current week to that day plus one
						// week minus one day, so with Monday as the first day the range is Monday
						// to Sunday.
						deFecha.set(Calendar.DAY_OF_WEEK, deFecha.getFirstDayOfWeek());
						aFecha.set(Calendar.DAY_OF_WEEK, aFecha.getFirstDayOfWeek());
						aFecha.add(Calendar.WEEK_OF_YEAR, 1);
						aFecha.add(Calendar.DATE, -1);
						break;
					case R.id.rbFinde:
						opcion = 4;
						deFecha = Calendar.getInstance();
						aFecha = Calendar.getInstance();
						// aFecha becomes the Monday one week after this week's Monday, and deFecha
						// is three days before it, a Friday. So the range runs Friday to Monday.
						deFecha.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
						aFecha.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
						deFecha.add(Calendar.WEEK_OF_YEAR, 1);
						aFecha.add(Calendar.WEEK_OF_YEAR, 1);
						deFecha.add(Calendar.DATE, -3);
						break;
					case R.id.rbOtra:
						opcion = 5;
						// Both fields start at today, and the buttons show today, until the user
						// picks dates or the incoming dates are parsed.
						deFecha = Calendar.getInstance();
						aFecha = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
						((Button)findViewById(R.id.bDesde)).setText(sdf.format(deFecha.getTime()));
						((Button)findViewById(R.id.bHasta)).setText(sdf.format(aFecha.getTime()));
						break;
				}
			}
		});
		// The check listener is attached before this switch, so checking the incoming choice sets
		// opcion and its dates as a tap would; for 5 the incoming dates are parsed after the check.
		switch (opcionAux){
			case 1:
				((RadioButton)findViewById(R.id.rbHoy)).setChecked(true);
				break;
			case 2:
				((RadioButton)findViewById(R.id.rbManana)).setChecked(true);
				break;
			case 3:
				((RadioButton)findViewById(R.id.rbSemana)).setChecked(true);
				break;
			case 4:
				((RadioButton)findViewById(R.id.rbFinde)).setChecked(true);
				break;
			case 5:
				((RadioButton)findViewById(R.id.rbOtra)).setChecked(true);
				// If parsing fails, for example because an extra is missing, the rest of the block
				// is skipped. A field not yet parsed keeps today, and the buttons keep the text
				// the listener set.
				try{
					SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdfOut = new SimpleDateFormat("dd-MM-yyyy");
					deFecha = Calendar.getInstance();
					aFecha = Calendar.getInstance();
					deFecha.setTime(sdfIn.parse(deFechaStr));
					aFecha.setTime(sdfIn.parse(aFechaStr));
					((Button)findViewById(R.id.bDesde)).setText(sdfOut.format(deFecha.getTime()));
					((Button)findViewById(R.id.bHasta)).setText(sdfOut.format(aFecha.getTime()));
				}catch(Exception ex){
				}
				// This shows the panel whether or not parsing succeeded.
				findViewById(R.id.llElegirFecha).setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ivCerrar:
				finish();
				break;
			case R.id.bLimpiar:
				((RadioGroup)findViewById(R.id.rgFfecha)).clearCheck();
				deFecha = null;
				aFecha = null;
				opcion = -1;
				break;
			case R.id.bAplicar:
				// The start is set to midnight and the end to 23:59:59, and both go into the extras
				// as yyyy-MM-dd HH:mm:ss. Each date extra is left out when its field is null.
				if(deFecha != null){
					// This changes the fields in place, so pressing Apply again yields the same
					// values.
					deFecha.set(Calendar.HOUR_OF_DAY, 0);
					deFecha.set(Calendar.MINUTE, 0);
					deFecha.set(Calendar.SECOND, 0);
					deFecha.set(Calendar.MILLISECOND, 0);
				}
				if(aFecha != null){
					aFecha.set(Calendar.HOUR_OF_DAY, 23);
					aFecha.set(Calendar.MINUTE, 59);
					aFecha.set(Calendar.SECOND, 59);
					aFecha.set(Calendar.MILLISECOND, 0);
				}

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Intent data = new Intent();
				data.putExtra("opcion", opcion);
				if(deFecha != null)
					data.putExtra("deFecha", sdf.format(deFecha.getTime()));
				if(aFecha != null)
					data.putExtra("aFecha", sdf.format(aFecha.getTime()));
				setResult(RESULT_OK, data);
				finish();
				break;
			case R.id.bDesde:
				// The month from the picker is zero-based, just like Calendar.set, so it is passed
				// through without adjustment. The time of day stays at the current time until
				// bAplicar rounds it.
				DatePickerDialog.OnDateSetListener desdeDateListener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker datepicker, int anio, int mes, int dia) {
						deFecha = Calendar.getInstance();
						deFecha.set(anio, mes, dia);
						// If the new start falls after the current end, the end is moved to the
						// same day so the range never inverts.
						if(deFecha.after(aFecha)){
							aFecha = Calendar.getInstance();
							aFecha.set(anio, mes, dia);
							SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
							((Button)findViewById(R.id.bHasta)).setText(sdf.format(aFecha.getTime()));
						}
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
						((Button)findViewById(R.id.bDesde)).setText(sdf.format(deFecha.getTime()));
					}
				};
				// The picker opens on the current start date.
				DatePickerDialog mDate = new DatePickerDialog(this, desdeDateListener, deFecha.get(Calendar.YEAR), deFecha.get(Calendar.MONTH), deFecha.get(Calendar.DAY_OF_MONTH));
				mDate.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				mDate.show();
				break;
			case R.id.bHasta:
				DatePickerDialog.OnDateSetListener hastaDateListener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker datepicker, int anio, int mes, int dia) {
						aFecha = Calendar.getInstance();
						aFecha.set(anio, mes, dia);
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
						((Button)findViewById(R.id.bHasta)).setText(sdf.format(aFecha.getTime()));
					}
				};
				DatePickerDialog mDateH = new DatePickerDialog(this, hastaDateListener, aFecha.get(Calendar.YEAR), aFecha.get(Calendar.MONTH), aFecha.get(Calendar.DAY_OF_MONTH));
				mDateH.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				// This stops the user from choosing an end date earlier than the start.
				mDateH.getDatePicker().setMinDate(deFecha.getTimeInMillis());
				mDateH.show();
				break;
		}
	}


}
