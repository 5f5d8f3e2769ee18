package fr.unice.i3s.mind.common.statistics;

/**
 * Holds one label/value setting, shown by toStrElm as "label: value".
 */
public class LegendElement {
	public String label, value;

	public LegendElement(String label, String value) {
		this.label = label;
		this.value = value;
	}
	
	public String toStrElm()
	{
		return this.label+": "+this.value;
	}

}
