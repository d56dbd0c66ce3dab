/*
 * Splash screen that shows a logo for MILISEGUNDOS_ESPERA milliseconds, then opens MenuOnline and
 * finishes itself. Before the delay starts, onCreate makes sure the app's SQLite files exist in
 * the app-specific external files directory. Eight files are checked as one group and aviso.db on
 * its own, and any branch that has to create files also sets the static flag primeracarga. All of
 * this database work runs on the UI thread before abrirActivityRetraso posts the delayed switch,
 * so the delay begins only after the checks and any creation have finished.
 */
package com.ObneRo.futbolpro;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.TextView;

import java.io.File;

public class Intro extends Activity {
	
	// Tiempo que estara el logo en la pantalla
    public static int MILISEGUNDOS_ESPERA = 1000;
    /**
     * Set to true by either creation branch and never cleared in this class; being static, it
     * keeps its value for as long as the process lives.
     */
    static boolean primeracarga = false;
    
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the lookup on the next line finds no view
		// and the typeface call fails on null.
		setContentView(R.layout.intro);

        TextView empresaJuagon = (TextView) findViewById(R.id.empresa);
        // createFromAsset reads the font from the APK's assets folder each time the screen is
        // created, so the file name must match the asset exactly.
        Typeface fuenteEmpresa = Typeface.createFromAsset(getAssets(), "Android.ttf"); 
        empresaJuagon.setTypeface(fuenteEmpresa);
		
		// Si alguna base de datos no existe, se crean todas con sus tablas
		try
		{
			// OPEN_READWRITE without the create flag throws SQLiteException when a file is
			// missing, so these opens act as an existence check and close again. The first missing
			// file stops the checks and sends all eight files through creation, where a table that a
			// file still holds is kept.
			String rutaSD = getExternalFilesDir(null).getAbsolutePath();
			Environment.getExternalStorageDirectory();
			// Each path is built under the app-specific external files directory; the names must
			// match the ones in the creation branch, or the check and the creation would look at
			// different files.
			String rutabbdd2 = rutaSD+"/perfil.db";
            String rutabbdd3 = rutaSD+"/nuevopartido.db";
            String rutabbdd4 = rutaSD+"/estadisticas.db";
            String rutabbdd5 = rutaSD+"/estadisticaspartidos.db";
            String rutabbdd6 = rutaSD+"/oponentesrecientes.db";
            String rutabbdd7 = rutaSD+"/oponentesazar.db";
            String rutabbdd8 = rutaSD+"/victoriasseguidas.db";
            String rutabbdd9 = rutaSD+"/notificacion.db";

			File bbdd2 = new File(rutabbdd2);
            File bbdd3 = new File(rutabbdd3);
            File bbdd4 = new File(rutabbdd4);
            File bbdd5 = new File(rutabbdd5);
            File bbdd6 = new File(rutabbdd6);
            File bbdd7 = new File(rutabbdd7);
            File bbdd8 = new File(rutabbdd8);
            File bbdd9 = new File(rutabbdd9);

			SQLiteDatabase.openDatabase(bbdd2.getPath(), null, SQLiteDatabase.OPEN_READWRITE).close();
            SQLiteDatabase.openDatabase(bbdd3.getPath(), null, SQLiteDatabase.OPEN_READWRITE).close();
            SQLiteDatabase.openDatabase(bbdd4.getPath(), null, SQLiteDatabase.OPEN_READWRITE).close();
            SQLiteDatabase.openDatabase(bbdd5.getPath(), null, SQLiteDatabase.OPEN_READWRITE).close();
            SQLiteDatabase.openDatabase(bbdd6.getPath(), null, SQLiteDatabase.OPEN_READWRITE).close();
            SQLiteDatabase.openDatabase(bbdd7.getPath(), null, SQLiteDatabase.OPEN_READWRITE).close();
            SQLiteDatabase.openDatabase(bbdd8.getPath(), null, SQLiteDatabase.OPEN_READWRITE).close();
            SQLiteDatabase.openDatabase(bbdd9.getPath(), null, SQLiteDatabase.OPEN_READWRITE).close();

		}
		catch (SQLiteException e)
		{
			// Same directory and file names as the check above, rebuilt because variables declared
			// in the try block are out of scope in the catch.
			String rutaSDCArd = getExternalFilesDir(null).getAbsolutePath();
			String rutaSCA = rutaSDCArd+"/perfil.db";
            String rutaNP = rutaSDCArd+"/nuevopartido.db";
            String rutaES = rutaSDCArd+"/estadisticas.db";
            String rutaESP = rutaSDCArd+"/estadisticaspartidos.db";
            String rutaORC = rutaSDCArd+"/oponentesrecientes.db";
            String rutaORA = rutaSDCArd+"/oponentesazar.db";
            String rutaVS = rutaSDCArd+"/victoriasseguidas.db";
            String rutaNT = rutaSDCArd+"/notificacion.db";

			File dirArchivoSCA = new File(rutaSCA);
            File dirArchivoNP = new File(rutaNP);
            File dirArchivoES = new File(rutaES);
            File dirArchivoESP = new File(rutaESP);
            File dirArchivoORC = new File(rutaORC);
            File dirArchivoORA = new File(rutaORA);
            File dirArchivoVS = new File(rutaVS);
            File dirArchivoNT = new File(rutaNT);

			// Crearemos o abriremos la base de datos
			SQLiteDatabase db2 = SQLiteDatabase.openOrCreateDatabase(dirArchivoSCA.getPath(),null);
            SQLiteDatabase db3 = SQLiteDatabase.openOrCreateDatabase(dirArchivoNP.getPath(),null);
            SQLiteDatabase db4 = SQLiteDatabase.openOrCreateDatabase(dirArchivoES.getPath(),null);
            SQLiteDatabase db5 = SQLiteDatabase.openOrCreateDatabase(dirArchivoESP.getPath(),null);
            SQLiteDatabase db6 = SQLiteDatabase.openOrCreateDatabase(dirArchivoORC.getPath(),null);
            SQLiteDatabase db7 = SQLiteDatabase.openOrCreateDatabase(dirArchivoORA.getPath(),null);
            SQLiteDatabase db8 = SQLiteDatabase.openOrCreateDatabase(dirArchivoVS.getPath(),null);
            SQLiteDatabase db9 = SQLiteDatabase.openOrCreateDatabase(dirArchivoNT.getPath(),null);
			// Creamos la tabla perfil
            db2.execSQL("CREATE TABLE IF NOT EXISTS perfil (IdJugador TEXT NOT NULL, Nick TEXT NOT NULL, IdGCM TEXT NOT NULL)");
            // Creamos la tabla nuevopartido
            db3.execSQL("CREATE TABLE IF NOT EXISTS nuevopartido (IdPartida TEXT NOT NULL, Estado INTEGER NOT NULL, IdLocal TEXT NOT NULL, IdOponente TEXT NOT NULL, NickMio TEXT NOT NULL, NickOponente TEXT NOT NULL, GolesPartido INTEGER NOT NULL, TiradasPartido INTEGER NOT NULL, TiradasRestantes INTEGER NOT NULL, GolesMios INTEGER NOT NULL, GolesOponente INTEGER NOT NULL, GolesTurno INTEGER NOT NULL, GolesSinServidor INTEGER NOT NULL, Empezado INTEGER NOT NULL, Dia INTEGER NOT NULL, Mes INTEGER NOT NULL, Anio INTEGER NOT NULL, GolesPendientes INTEGER NOT NULL)");
            // Creamos la tabla estadisticas
            db4.execSQL("CREATE TABLE IF NOT EXISTS estadisticas (Partidos INTEGER NOT NULL, Victorias INTEGER NOT NULL, VictoriasSeguidas INTEGER NOT NULL, Derrotas INTEGER NOT NULL, GolesFavor INTEGER NOT NULL, GolesContra INTEGER NOT NULL, TresGoles TEXT NOT NULL, CincoGoles TEXT NOT NULL, SieteGoles TEXT NOT NULL, Porcentaje INTEGER NOT NULL)");
            // Creamos la tabla estadisticaspartidos
            db5.execSQL("CREATE TABLE IF NOT EXISTS estadisticaspartidos (NickOponente TEXT NOT NULL, Partidos INTEGER NOT NULL, Victorias INTEGER NOT NULL, GolesFavor INTEGER NOT NULL, GolesContra INTEGER NOT NULL)");
            // Creamos la tabla oponentesrecientes
            db6.execSQL("CREATE TABLE IF NOT EXISTS oponentesrecientes (IdPartidos INTEGER NOT NULL, Nick TEXT NOT NULL, IDJugador TEXT NOT NULL, IDGcm TEXT NOT NULL)");
            // Creamos la tabla oponentesazar
            db7.execSQL("CREATE TABLE IF NOT EXISTS oponentesazar (Nick TEXT NOT NULL, Jugado TEXT NOT NULL)");
            // Creamos la tabla victoriasseguidas
            db8.execSQL("CREATE TABLE IF NOT EXISTS victoriasseguidas (VictoriasSeguidas INTEGER NOT NULL, VictoriasSeguidasTotal INTEGER NOT NULL)");
            // Creamos la tabla notificacion
            db9.execSQL("CREATE TABLE IF NOT EXISTS notificacion (Tono TEXT NOT NULL)");

            // Each handle opens its own transaction, and between begin and commit only
            // primeracarga is set, so these transactions carry no writes; the tables already exist
            // from the statements above.
            try
            {
                db2.beginTransaction();
                db3.beginTransaction();
                db4.beginTransaction();
                db5.beginTransaction();
                db6.beginTransaction();
                db7.beginTransaction();
                db8.beginTransaction();
                db9.beginTransaction();

                // Marks that this launch went through creation, even when only some of the eight
                // files were missing.
                primeracarga = true;

                db2.setTransactionSuccessful();
                db3.setTransactionSuccessful();
                db4.setTransactionSuccessful();
                db5.setTransactionSuccessful();
                db6.setTransactionSuccessful();
                db7.setTransactionSuccessful();
                db8.setTransactionSuccessful();
                db9.setTransactionSuccessful();
            }
            catch (SQLException e1)
            {}
            finally
            {
                // endTransaction commits only when setTransactionSuccessful was reached; if a
                // SQLException came first, the empty catch swallows it and these calls roll back
                // instead.
                db2.endTransaction();
                db3.endTransaction();
                db4.endTransaction();
                db5.endTransaction();
                db6.endTransaction();
                db7.endTransaction();
                db8.endTransaction();
                db9.endTransaction();
            }
			// Closing releases each connection; the files and their tables stay on disk, so the
			// next launch's OPEN_READWRITE checks succeed.
			db2.close();
            db3.close();
            db4.close();
            db5.close();
            db6.close();
            db7.close();
            db8.close();
            db9.close();
		}
		
		// aviso.db is checked apart from the group above, so it is created when missing even if
		// all eight other files exist.
		try
		{
			String directorio2 = getExternalFilesDir(null).getAbsolutePath();
			Environment.getExternalStorageDirectory();
			String rutabbdd2 = directorio2+"/aviso.db";
			File bbdd2 = new File(rutabbdd2);
			SQLiteDatabase.openDatabase(bbdd2.getPath(), null, SQLiteDatabase.OPEN_READWRITE).close();
		}
		catch (SQLiteException e)
		{
			String rutaSDCArd2 = getExternalFilesDir(null).getAbsolutePath();
			String rutaSCA2 = rutaSDCArd2+"/aviso.db";
			// Reached when aviso.db could not be opened; for a missing file openOrCreateDatabase
			// yields an empty database, so the plain CREATE TABLE below, unlike the IF NOT EXISTS
			// statements above, finds no table to collide with.
			File dirArchivoSCA2 = new File(rutaSCA2);
			
			// Crearemos o abriremos la base de datos
			SQLiteDatabase db2 = SQLiteDatabase.openOrCreateDatabase(dirArchivoSCA2.getPath(),null);
			// Creamos la tabla aviso
            db2.execSQL("CREATE TABLE aviso (NickOponente TEXT NOT NULL, NumAvisos INTEGER NOT NULL, Dia INTEGER NOT NULL, Mes INTEGER NOT NULL, Anio INTEGER NOT NULL)");
            // Same transaction pattern as the group above, used here only to set primeracarga.
            try
            {
                db2.beginTransaction();

                primeracarga = true;

                db2.setTransactionSuccessful();
            }
            catch (SQLException e2)
            {}
            finally
            {
                db2.endTransaction();
            }
			db2.close();
		}

		// Abrimos el menu tras un retraso
		abrirActivityRetraso(MILISEGUNDOS_ESPERA);
	}
	
	
	/**
	 * Posts one Runnable after the given delay; new Handler() binds to the looper of the calling
	 * thread, here the main thread from onCreate, so abrirMenu and finish run on the UI thread.
	 * With MILISEGUNDOS_ESPERA at 1000, the menu appears about one second after onCreate returns.
	 */
	public void abrirActivityRetraso(int milisegundos){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// The menu is started before finish, so Intro leaves the back stack and Back from
            	// the menu does not return to the splash.
            	abrirMenu();
 
                // Finalizamos la activity Intro
                finish();
            }
        }, milisegundos);
	}
	
    /**
     * Sends MenuOnline two extras: the string "activity" set to "Intro" and the boolean "modo" set
     * to false.
     */
    public void abrirMenu(){
    	
    	boolean nuevapartida;

    	Intent intento = new Intent(this, MenuOnline.class);
    	intento.putExtra("activity", "Intro");
    	nuevapartida = false;
    	intento.putExtra("modo", nuevapartida);
    	startActivity(intento);

    }
}
