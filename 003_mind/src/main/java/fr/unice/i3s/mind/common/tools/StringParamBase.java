package fr.unice.i3s.mind.common.tools;

public class StringParamBase {
	
	public static String getParamValue(String pParam){
		/*Get Value from ECJ parameter having the syntax "Param=Value"*/
		try{
		// "a=b=c" splits into three parts and yields "b". Input with no '=', or null, falls into
		// the catch and yields "".
		String[] prm=pParam.split("=");
		return prm[1].trim();
		}
		catch(Exception ex){
			return "";
		}
		}
	
	public static String setParamValue(String pParam, String Value){
		/*Set Value of ECJ parameter having the syntax "Param=Value"*/
		try{
		String[] prm=pParam.split("=");
		// Keeps only the text before the first '=': ("x=1", "2") gives "x=2".
		return prm[0]+"="+Value;
		}
		catch(Exception ex){
			return pParam;
		}
		}
	
	public static String setParamValue(String pParam, Integer Value){
		/*Set Value of ECJ parameter having the syntax "Param=Value"*/
		return setParamValue(pParam, Value.toString());
		}
	
	public static String getParamLabel(String pParam){
		/*Get Label from ECJ parameter having the syntax "Param=Value"*/
		try{
		String[] prm=pParam.split("=");
		return prm[0].trim();
		}
		catch(Exception ex){
			return "";
		}
		}
	
	public static Integer getParamIntValue(String pParam){
		/*Get integer Value from ECJ parameter having the syntax "Param=Value", 0 if there is none*/
		String prm=getParamValue(pParam);
		// Only a missing value maps to 0. Non-numeric values throw NumberFormatException.
		if(prm.equals(""))
			return 0;
		else
			return Integer.parseInt(prm);
		}
	/**
	 * Appends "-p" and Prop as a pair, so the result is two longer: 3 entries become 5.
	 */
	public static String[] addParameter(String[] original, String Prop){
		String[] outs;

		Integer szl=original.length;
		
		outs=new String[szl+2];
		for(int t=0;t<szl;t++){
			outs[t]=original[t];
		}
		outs[szl]="-p";
		outs[szl+1]=Prop;
		return outs;
	}	
	
}
