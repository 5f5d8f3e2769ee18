/*
 * A named list of doubles filled by index, with gaps padded with 0.0, exported as a CSV row or as
 * an HTML fragment.
 */
package fr.unice.i3s.mind.common.statistics;

import java.util.ArrayList;
import java.util.List;

public class testXYSerie {
	public String name;
	public List<Double> Values = new ArrayList<Double>();
	public testXYSerie(String name){
		this.name = name;
		
	}
	public void setDataPoint(int pointId, double value)
	{
		while  (Values.size()<=pointId) Values.add(0.0);
		Values.set(pointId, value);
	}
	
	public String getCSV(){
		
		try{
			String mstr = Values.toString();
			
		// Strips the list brackets, then turns commas into semicolons before dots into decimal
		// commas, since the reverse order would turn the new commas into semicolons; [1.5, 2.0]
		// becomes name;1,5; 2,0.
		return name + ";" + mstr.substring(1, mstr.length()-1).replace(',', ';').replace('.', ',');
		}
		catch (Exception ex)
		{return "Bad Serie";}
		
	}
	public String out() {
		String cout = "<h4>Serie " + name + "</h4>";
		
		for (int s=0;s< Values.size();s++){
			cout += Values.get(s).toString() + " ;";
		}
		return cout;
	}
	
}
