/*
 * Plain data holder for one row of the oponentesrecientes table that Intro creates: an int
 * IdPartidos plus Nick, IDJugador and IDGcm strings, each with a getter and setter.
 */
package com.ObneRo.futbolpro;

public class OponentesRecientes 
{
	private int IdPartidos;
	private String Nick;
	private String IDJugador;
	private String IDGcm;
	
	
	/**
	 * Starts with 0 and three null strings, so each string must be set before the values can fill
	 * the table's NOT NULL columns.
	 */
	public OponentesRecientes ()
	{
		this.IdPartidos = 0;
		this.Nick = null;
		this.IDJugador = null;
		this.IDGcm = null;
	}
	
		
	public int getIdPartidos()
	{
		return IdPartidos;
	}
	
	public String getNick()
	{
		return Nick;
	}
	
	public String getIDJugador()
	{
		return IDJugador;
	}
	
	public String getIDGcm()
	{
		return IDGcm;
	}
	
		
	public void setIdPartidos(int id)
	{
		this.IdPartidos=id;
	}
	
	
	public void setNick(String nick)
	{
		this.Nick=nick;
	}
	
	public void setIDJugador(String otroId)
	{
		this.IDJugador=otroId;
	}
	
	public void setIDGcm(String idgcm)
	{
		this.IDGcm=idgcm;
	}

}
