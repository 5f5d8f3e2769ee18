/*
 * Holds a growable array of Double values indexed by position and renders the filled prefix as a
 * semicolon-separated string. setData grows the backing array, doubling it or stretching it to n +
 * 1 for a far index, and extends size to cover the highest index written.
 */
package fr.unice.i3s.mind.common.statistics;

public class XSerie {
	int size;
	Double[] data;
	public LegendElements lelms = new LegendElements();
	public int getSize(){return size;}
	public  XSerie(){
		size = 0;
		data = new Double[100];
	}

	private void setDataLn(int n) {
		if (n > data.length){
			Double[] data2 = new Double[n];
			for (int t = 0;t < data.length;t++ ) data2[t] = data[t];
			data = data2;
			size = n;
			
		} else
		return;
	}
	private void setDataBound() {
		Double[] data2 = new Double[data.length*2];
		for (int t = 0;t < data.length;t++ ) data2[t] = data[t];
		data = data2;

	}
	
	public void setName(){
		 
	}
	public void setData(int n,double v){
		if (size == data.length) setDataBound();
		// grow so that index n fits
		if (n >= data.length) setDataLn(n + 1);
		if (size <= n) size  = n+1;
		data[n] = v;
	}
	public String out(){
		String cout = "";
		for (int t = 0;t< size;t++){
			cout += data[t].toString() + ";";
			
		}
		// Drops the trailing separator; an empty series gives an empty string.
		if (size >0) cout = cout.substring(0, cout.length()-1);
		return cout;
	}
	
}
