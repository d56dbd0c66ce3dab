/*
 * Mutable holder for one match that mirrors most columns of the nuevopartido table Intro creates:
 * ids, nicks, several goal and shot counters, and a date. It has no logic, only a getter and a
 * setter for each field, so any rule on the values, such as the remaining count staying within the
 * total, is up to the callers.
 */
package com.ObneRo.futbolpro;

public class Partidas 
{
	private String IdPartida;
	private int Estado;
	private String IdMio;
	private String IdOponente;
	private String NickMio;
	private String NickOponente;
	private int GolesPartido;
	private int TiradasPartido;
	private int TiradasRestantes;
	private int GolesMios;
	private int GolesOponente;
	private int GolesTurno;
	private int GolesSinServidor;
	/**
	 * Dia, Mes and Anio hold the date as three separate ints, as the table does; all three stay 0
	 * until set.
	 */
	private int Dia;
	private int Mes;
	private int Anio;
	

	/**
	 * IdPartida starts as an empty string while the other strings start null and every number 0;
	 * since the matching table columns are NOT NULL, the ids and nicks must be set before the
	 * values can be stored there.
	 */
	public Partidas ()
	{
		this.IdPartida = "";
		this.Estado=0;
		this.IdMio=null;
		this.IdOponente=null;
		this.NickMio=null;
		this.NickOponente=null;
		this.GolesPartido=0;
		this.TiradasPartido=0;
		this.TiradasRestantes=0;
		this.GolesMios=0;
		this.GolesOponente=0;
		this.GolesTurno=0;
		this.GolesSinServidor=0;
		this.Dia=0;
		this.Mes=0;
		this.Anio=0;
	}
	
		
	public String getIdPartida()
	{
		return IdPartida;
	}
	
	public int getEstado()
	{
		return Estado;
	}
	
	public String getIdMio()
	{
		return IdMio;
	}
	
	public String getIdOponente()
	{
		return IdOponente;
	}
	
	public String getNickMio()
	{
		return NickMio;
	}
	
	public String getNickOponente()
	{
		return NickOponente;
	}
	
	public int getGolesPartido()
	{
		return GolesPartido;
	}
	
	public int getTiradasPartido()
	{
		return TiradasPartido;
	}
	
	public int getTiradasRestantes()
	{
		return TiradasRestantes;
	}
	
	public int getGolesMios()
	{
		return GolesMios;
	}
	
	public int getGolesOponente()
	{
		return GolesOponente;
	}
	
	public int getGolesTurno()
	{
		return GolesTurno;
	}
	
	public int getGolesSinServidor()
	{
		return GolesSinServidor;
	}
	
	public int getDia()
	{
		return Dia;
	}
	
	public int getMes()
	{
		return Mes;
	}

	public int getAnio()
	{
		return Anio;
	}
	
		
	public void setIdPartida(String id)
	{
		this.IdPartida=id;
	}
	
	public void setEstado(int est)
	{
		this.Estado=est;
	}
	
	public void setIdMio(String miId)
	{
		this.IdMio=miId;
	}
	
	public void setIdOponente(String otroId)
	{
		this.IdOponente=otroId;
	}
	
	public void setNickMio(String miNick)
	{
		this.NickMio=miNick;
	}
	
	public void setNickOponente(String otroNick)
	{
		this.NickOponente=otroNick;
	}
	
	public void setGolesPartido(int goles)
	{
		this.GolesPartido=goles;
	}
	
	public void setTiradasPartido(int tiradas)
	{
		this.TiradasPartido=tiradas;
	}
	
	public void setTiradasRestantes(int tiradasRes)
	{
		this.TiradasRestantes=tiradasRes;
	}
	
	public void setGolesMios(int golesmios)
	{
		this.GolesMios=golesmios;
	}
	
	public void setGolesOponente(int golesoponente)
	{
		this.GolesOponente=golesoponente;
	}
	
	public void setGolesTurno(int golesturno)
	{
		this.GolesTurno=golesturno;
	}
	
	public void setGolesSinServidor(int golessinservidor)
	{
		this.GolesSinServidor=golessinservidor;
	}
	
	public void setDia(int dia)
	{
		this.Dia=dia;
	}
	
	public void setMes(int mes)
	{
		this.Mes=mes;
	}
	
	public void setAnio(int anio)
	{
		this.Anio=anio;
	}
	

}
