package fr.unice.i3s.mind.common.statistics;

import ec.EvolutionState;
import ec.Statistics;
import ec.util.Parameter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public abstract class TextFileStatistics extends Statistics {

	// parameter name for the value separator
		protected static final String P_SEP_CAR = "separeted_char";
		// char to separate values in text file
		protected String sep; 
		
		// parameter name for the statistics file
		protected static final String P_FILE = "file";
		// name of the file where to write down the values...
		protected static String fileName;

		// id of log to write to for statistical output
		protected int statisticsLog;
		
		/** Reads the separator and file parameters and opens the statistics log, writing the header for a new file. */
	    @Override
	    public void setup(final EvolutionState state, final Parameter base)
	        {
	        super.setup(state,base);
	        
	        // CSV Separator parameter
	        sep = state.parameters.getStringWithDefault(base.push(P_SEP_CAR), null, ";");
	        
	        // CSV file name parameter
			fileName = state.parameters.getString(base.push(P_FILE), null);
			// fileName is static, so the last instance set up decides it for all instances.
			// Without a file parameter, no log is opened.
			if (fileName != null) {
				File statisticsFile = new File(fileName);
				
				// Checked before FileWriter creates the file, so the header goes only into a new
				// file. Existing files are appended to.
				boolean fileExist = statisticsFile.exists();
				if (statisticsFile != null) {
					BufferedWriter statFileBuffered = null;
					
					try {
						statFileBuffered = new BufferedWriter(new FileWriter(
								statisticsFile, true));
						
						statisticsLog = state.output.addLog(statFileBuffered, null,
								2999, false, false);
					} catch (Exception e) {
						// On failure the run stops.
						e.printStackTrace();
						state.output.fatal("Could not open the statistics file " + fileName, base.push(P_FILE));
					}
					
					if(!fileExist)
						printHeadFile(state);					
				}		        
			}
			
	        }
	    
	    /**
	     * Called only when the file did not exist before setup.
	     */
	    public abstract void printHeadFile(final EvolutionState state);
	    
}
