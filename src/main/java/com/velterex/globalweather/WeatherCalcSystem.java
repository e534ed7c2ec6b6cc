/*
 * Converts weather readings between display units, turns wind degrees and speeds into compass
 * points, Beaufort levels and numeric wind codes, and does great-circle distance, bearing and
 * destination math on latitude and longitude in degrees. Each converter takes a source unit, a
 * target unit and a value. It compares the unit strings from the nested UNIT interface with
 * equals, returns the value unchanged when they match, and otherwise picks a factor from
 * hard-coded branches. converWind passes speeds converted to knots to beaufortScale, while
 * getGeoDistance and getNextGeo share the private toRadians helper and an Earth radius of 6371 km.
 * The methods keep no state between calls, and the enums pair each level with a Chinese and an
 * English label.
 */
package com.velterex.globalweather;

import android.util.Log;

public class WeatherCalcSystem {

	//this method must accept data with "degrees" unit convert to "Compass Dirrection"
    //to show wind direction
    public static String windDegToCompass(float dir) {
        // Adding 0.5 before the floor rounds to the nearest sector, so each point covers 11.25
        // degrees on either side of its centre. Example: 33.75 gives 1.5 + 0.5 = 2, index 2, "NE";
        // 350 gives 15.56 + 0.5 = 16.06, which floors to 16.
        double val= Math.floor((dir/22.5)+0.5);					//22.5為360度十六等份
        String[] directions = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE","S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
        // The modulo folds 16 back to 0, so 350 and 360 both read "N", and 400 gives 18 % 16 = 2,
        // "NE". Java's remainder keeps the sign, so the input must stay above -11.25 degrees;
        // below that the index is negative and the array lookup throws.
        return directions[(int)(val % 16)];
    }
    
    //this method must accept data with "meters(m)" or "miles" unit convert to the other one
    //to show visibility
    public static Double converVisi(String unit_old, String unit_target, Double val_old){
    	
    	// Stays 0.0 for any pair of different units other than miles to meters or meters to miles.
    	Double val_new = 0.0;
    	// equals is called on unit_old, so a null source unit throws NullPointerException.
    	if(!unit_old.equals(unit_target)){
    		if(unit_old.equals(UNIT.MILES)){
    			// Dividing by the miles-per-meter factor gives meters: 1 mile becomes about
    			// 1609.35 before MyFunc.digitTwo is applied.
    			if(unit_target.equals(UNIT.METER)) val_new = MyFunc.digitTwo(val_old/0.00062137);
    		}else if(unit_old.equals(UNIT.METER)){															
    			// Multiplying by the same factor, carried to more digits, goes the other way: 5000
    			// m becomes about 3.107 miles before MyFunc.digitTwo.
    			if(unit_target.equals(UNIT.MILES)) val_new = MyFunc.digitTwo(val_old*0.000621371192);
    		}
    	}else{
    		val_new = val_old;
    	}
    	
    	return val_new;
    }
    
    //this method must accept data with "Celsius (°C)" or "Fahrenheit (°F)" unit convert to "Celsius (°C)" or "Fahrenheit (°F)"
    //to show temperature
    public static int converTemp(String unit_old, String unit_target, int val_old){
    	
    	// As in converVisi, a pair of different units with no matching branch returns 0.
    	int val_new = 0;
    	if(!unit_old.equals(unit_target)){
    		if(unit_old.equals(UNIT.TEMPER_SCALE_CELSIUS)){							//攝氏
    			// The float product is rounded to the nearest int: 25 °C gives 25 × 1.8 + 32 = 77
    			// °F, and -40 stays -40.
    			if(unit_target.equals(UNIT.TEMPER_SCALE_FAHRENHEIT)) val_new = Math.round(val_old * 1.8f + 32);
    		}else if(unit_old.equals(UNIT.TEMPER_SCALE_FAHRENHEIT)){				//華氏
    			// The subtraction runs in int before the float divide: 100 °F gives 68 / 1.8 =
    			// 37.78, which rounds to 38 °C.
    			if(unit_target.equals(UNIT.TEMPER_SCALE_CELSIUS))val_new = Math.round( (val_old -32) / 1.8f);
    		}
    	}else{					//單位一樣不用轉換
    		val_new = val_old;
    	}
    	return val_new;
    }
    
    //this method must accept data with pressure unit convert to other pressure unit
    //to show pressure
    public static long converPress(String unit_old, String unit_target, int val_old){
    	
    	// The result is a whole number; a pair of different units with no matching branch leaves
    	// 0.
    	long val_new = 0;
    	// Equal units return the input even for strings not listed below, so converPress("x", "x",
    	// 5) gives 5.
    	if(unit_old.equals(unit_target))							//單位一樣
    		val_new = val_old;
    	else{
    		// The source blocks below are separate ifs rather than else-if, but their source units
    		// never overlap, so at most one block assigns. Aliases share a block: hPa with mbar,
    		// Pa with N/m2, mmHg with Torr, lbf/in2 with PSI, and kgf/m2 with mmH2O. Converting
    		// between two aliases therefore returns the input unchanged.
    		if(unit_old.equals(UNIT.TEMPER_PRES_HPA) || unit_old.equals(UNIT.TEMPER_PRES_MBAR)){
    			// Each scaled result goes through Math.round, so results in large units lose their
    			// fraction: 1013 hPa is round(1.013) = 1 bar, round(29.91) = 30 inHg and
    			// round(759.81) = 760 mmHg.
    			if(unit_target.equals(UNIT.TEMPER_PRES_BAR)) val_new = Math.round(val_old*0.001);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KPA)) val_new = Math.round(val_old*0.1);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_MBAR)) val_new = val_old;
    			else if(unit_target.equals(UNIT.TEMPER_PRES_HPA)) val_new = val_old;
    			else if(unit_target.equals(UNIT.TEMPER_PRES_PA) || unit_target.equals(UNIT.TEMPER_PRES_NM))val_new = val_old*100;
    			else if(unit_target.equals(UNIT.TEMPER_PRES_ATM)) val_new = Math.round(val_old*0.00098692327);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_MMHG) || unit_target.equals(UNIT.TEMPER_PRES_TORR))val_new = Math.round(val_old*0.75006168);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFFT)) val_new = Math.round(val_old*2.0885435);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFIN) || unit_target.equals(UNIT.TEMPER_PRES_PSI)) val_new = Math.round(val_old*0.014503774);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_INHG)) val_new = Math.round(val_old*0.029529988);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFCM)) val_new = Math.round(val_old*0.0010197162);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFM) || unit_target.equals(UNIT.TEMPER_PRES_MMHO)) 	val_new = Math.round(val_old*10.197162);
    		}
    		
    		// Exact power-of-ten targets skip rounding: 2 bar gives 2000 hPa and 200 kPa, while 2
    		// bar to psi is round(29.0075) = 29.
    		if(unit_old.equals(UNIT.TEMPER_PRES_BAR)){
    			if(unit_target.equals(UNIT.TEMPER_PRES_HPA) || unit_target.equals(UNIT.TEMPER_PRES_MBAR)) val_new = val_old*1000;
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KPA)) val_new = val_old*100;
    			else if(unit_target.equals(UNIT.TEMPER_PRES_PA) || unit_target.equals(UNIT.TEMPER_PRES_NM)) val_new = 100000*val_old;
    			else if(unit_target.equals(UNIT.TEMPER_PRES_ATM)) val_new = Math.round(val_old*0.98692327);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_MMHG) || unit_target.equals(UNIT.TEMPER_PRES_TORR))val_new = Math.round(val_old*750.06168);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFFT)) val_new = Math.round(val_old*2088.5435);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFIN) || unit_target.equals(UNIT.TEMPER_PRES_PSI)) val_new = Math.round(val_old*14.503774);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_INHG)) val_new = Math.round(val_old*29.529988);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFCM)) val_new = Math.round(val_old*1.0197162);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFM) || unit_target.equals(UNIT.TEMPER_PRES_MMHO)) val_new = Math.round(val_old*10197.162);
    		}
    		
    		// Example: 101 kPa gives 1010 hPa, round(1.01) = 1 bar and round(757.56) = 758 mmHg.
    		if(unit_old.equals(UNIT.TEMPER_PRES_KPA)){										//單位愈大數值愈小(字首)
    			if(unit_target.equals(UNIT.TEMPER_PRES_HPA) || unit_target.equals(UNIT.TEMPER_PRES_MBAR)) val_new = val_old*10;
    			else if(unit_target.equals(UNIT.TEMPER_PRES_BAR)) val_new = Math.round(val_old*0.01);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_PA) || unit_target.equals(UNIT.TEMPER_PRES_NM))val_new = val_old*1000;
    			else if(unit_target.equals(UNIT.TEMPER_PRES_ATM)) val_new = Math.round(val_old*0.0098692327);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_MMHG) || unit_target.equals(UNIT.TEMPER_PRES_TORR)) val_new = Math.round(val_old*7.5006168);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFFT)) val_new = Math.round(val_old*20.885435);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFIN) || unit_target.equals(UNIT.TEMPER_PRES_PSI)) val_new = Math.round(val_old*0.14503774);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_INHG)) val_new = Math.round(val_old*0.29529988);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFCM)) val_new = Math.round(val_old*0.010197162);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFM) || unit_target.equals(UNIT.TEMPER_PRES_MMHO)) val_new = Math.round(val_old*101.97162);
    		}
    		
    		// Example: 101325 Pa gives round(1013.25) = 1013 hPa, round(1.00000) = 1 atm and
    		// round(760.0) = 760 mmHg.
    		if(unit_old.equals(UNIT.TEMPER_PRES_PA) || unit_old.equals(UNIT.TEMPER_PRES_NM)){
    			if(unit_target.equals(UNIT.TEMPER_PRES_BAR)) val_new = Math.round(val_old*0.00001);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KPA)) val_new = Math.round(val_old*0.001);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_HPA) || unit_target.equals(UNIT.TEMPER_PRES_MBAR)) val_new = Math.round(val_old*0.01);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_PA) || unit_target.equals(UNIT.TEMPER_PRES_NM)) val_new = val_old;
    			else if(unit_target.equals(UNIT.TEMPER_PRES_ATM)) val_new = Math.round(val_old*9.8692327E-6);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_MMHG) || unit_target.equals(UNIT.TEMPER_PRES_TORR)) val_new = Math.round(val_old*0.0075006168);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFFT)) val_new = Math.round(val_old*0.020885435);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFIN) || unit_target.equals(UNIT.TEMPER_PRES_PSI)) val_new = Math.round(val_old*0.00014503774);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_INHG)) val_new = Math.round(val_old*0.00029529988);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFCM)) val_new = Math.round(val_old*0.000010197162);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFM) || unit_target.equals(UNIT.TEMPER_PRES_MMHO)) val_new = Math.round(val_old*0.10197162);
    		}
    		
    		// atm to Pa and atm to mmHg are whole multiples and skip rounding: 1 atm gives 101325
    		// Pa and 760 mmHg, plus round(1013.25) = 1013 hPa and round(29.92) = 30 inHg.
    		if(unit_old.equals(UNIT.TEMPER_PRES_ATM)){
    			if(unit_target.equals(UNIT.TEMPER_PRES_BAR)) val_new = Math.round(val_old*1.01325);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KPA)) val_new = Math.round(val_old*101.325);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_HPA) || unit_target.equals(UNIT.TEMPER_PRES_MBAR)) val_new = Math.round(val_old*1013.25);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_PA) || unit_target.equals(UNIT.TEMPER_PRES_NM)) val_new = val_old*101325;
    			else if(unit_target.equals(UNIT.TEMPER_PRES_MMHG) || unit_target.equals(UNIT.TEMPER_PRES_TORR)) val_new = val_old*760;
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFFT)) val_new = Math.round(val_old*2116.2167);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFIN) || unit_target.equals(UNIT.TEMPER_PRES_PSI)) val_new = Math.round(val_old*14.695949);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_INHG)) val_new = Math.round(val_old*29.92126);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFCM)) val_new = Math.round(val_old*1.0332275);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFM) || unit_target.equals(UNIT.TEMPER_PRES_MMHO)) val_new = Math.round(val_old*10332.275);
    		}
    		
    		// Example: 760 mmHg gives round(1013.25) = 1013 hPa and round(29.92) = 30 inHg.
    		if(unit_old.equals(UNIT.TEMPER_PRES_MMHG) || unit_old.equals(UNIT.TEMPER_PRES_TORR)){
    			if(unit_target.equals(UNIT.TEMPER_PRES_BAR)) val_new = Math.round(val_old*0.0013332237);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KPA)) val_new = Math.round(val_old*0.13332237);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_HPA) || unit_target.equals(UNIT.TEMPER_PRES_MBAR)) val_new = Math.round(val_old*1.3332237);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_PA) || unit_target.equals(UNIT.TEMPER_PRES_NM)) val_new = Math.round(val_old*133.32237);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_ATM)) val_new = Math.round(val_old*0.0013157895);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_MMHG) || unit_target.equals(UNIT.TEMPER_PRES_TORR)) val_new = val_old;
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFFT)) val_new = Math.round(val_old*2.7844957);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFIN) || unit_target.equals(UNIT.TEMPER_PRES_PSI)) val_new = Math.round(val_old*0.019336776);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_INHG)) val_new = Math.round(val_old*0.039370079);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFCM)) val_new = Math.round(val_old*0.0013595098);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFM) || unit_target.equals(UNIT.TEMPER_PRES_MMHO)) val_new = Math.round(val_old*13.595098);
    		}
    		
    		// The lbf/in2 factor is 1/144, the inverse of the ×144 in the lbf/in2 block below:
    		// 2116 lbf/ft2 gives round(1013.15) = 1013 hPa.
    		if(unit_old.equals(UNIT.TEMPER_PRES_LBFFT)){
    			if(unit_target.equals(UNIT.TEMPER_PRES_BAR)) val_new = Math.round(val_old*0.00047880257);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KPA)) val_new = Math.round(val_old*0.047880257);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_HPA) || unit_target.equals(UNIT.TEMPER_PRES_MBAR)) val_new = Math.round(val_old*0.47880257);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_PA) || unit_target.equals(UNIT.TEMPER_PRES_NM)) val_new = Math.round(val_old*47.880257);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_ATM)) val_new = Math.round(val_old*0.0004725414);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_MMHG) || unit_target.equals(UNIT.TEMPER_PRES_TORR)) val_new = Math.round(val_old*0.35913146);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFIN) || unit_target.equals(UNIT.TEMPER_PRES_PSI)) val_new = Math.round(val_old*0.0069444444);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_INHG)) val_new = Math.round(val_old*0.014139034);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFCM)) val_new = Math.round(val_old*0.00048824274);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFM) || unit_target.equals(UNIT.TEMPER_PRES_MMHO)) val_new = Math.round(val_old*4.8824274);
    		}
    		
    		// Example: 15 psi gives round(1034.21) = 1034 hPa, and lbf/ft2 is the exact whole
    		// product 15 × 144 = 2160.
    		if(unit_old.equals(UNIT.TEMPER_PRES_LBFIN) || unit_old.equals(UNIT.TEMPER_PRES_PSI)){
    			if(unit_target.equals(UNIT.TEMPER_PRES_BAR)) val_new = Math.round(val_old*0.06894757);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KPA)) val_new = Math.round(val_old*6.894757);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_HPA) || unit_target.equals(UNIT.TEMPER_PRES_MBAR)) val_new = Math.round(val_old*68.94757);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_PA) || unit_target.equals(UNIT.TEMPER_PRES_NM)) val_new = Math.round(val_old*6894.757);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_ATM)) val_new = Math.round(val_old*0.068045961);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_MMHG) || unit_target.equals(UNIT.TEMPER_PRES_TORR)) val_new = Math.round(val_old*51.71493);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFFT)) val_new = val_old*144;
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFIN) || unit_target.equals(UNIT.TEMPER_PRES_PSI)) val_new = val_old;
    			else if(unit_target.equals(UNIT.TEMPER_PRES_INHG)) val_new = Math.round(val_old*2.0360209);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFCM)) val_new = Math.round(val_old*0.070306955);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFM) || unit_target.equals(UNIT.TEMPER_PRES_MMHO)) val_new = Math.round(val_old*703.06955);
    		}
    		
    		// Example: 30 inHg gives round(1015.92) = 1016 hPa, and mmHg uses the factor 25.4,
    		// which gives 762.
    		if(unit_old.equals(UNIT.TEMPER_PRES_INHG)){
    			if(unit_target.equals(UNIT.TEMPER_PRES_BAR)) val_new = Math.round(val_old*0.033863882);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KPA)) val_new = Math.round(val_old*3.3863882);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_HPA) || unit_target.equals(UNIT.TEMPER_PRES_MBAR)) val_new = Math.round(val_old*33.863882);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_PA) || unit_target.equals(UNIT.TEMPER_PRES_NM)) val_new = Math.round(val_old*3386.3882);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_ATM)) val_new = Math.round(val_old*0.033421053);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_MMHG) || unit_target.equals(UNIT.TEMPER_PRES_TORR)) val_new = Math.round(val_old*25.4);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFFT)) val_new = Math.round(val_old*70.72619);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFIN) || unit_target.equals(UNIT.TEMPER_PRES_PSI)) val_new = Math.round(val_old*0.4911541);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFCM)) val_new = Math.round(val_old*0.034531549);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFM) || unit_target.equals(UNIT.TEMPER_PRES_MMHO)) val_new = Math.round(val_old*345.31549);
    		}
    		
    		// Example: 1 kgf/cm2 gives round(980.665) = 981 hPa, and kgf/m2 is the exact whole
    		// product 10000.
    		if(unit_old.equals(UNIT.TEMPER_PRES_KGFCM)){
    			if(unit_target.equals(UNIT.TEMPER_PRES_BAR)) val_new = Math.round(val_old*0.980665);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KPA)) val_new = Math.round(val_old*98.0665);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_HPA) || unit_target.equals(UNIT.TEMPER_PRES_MBAR)) val_new = Math.round(val_old*980.665);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_PA) || unit_target.equals(UNIT.TEMPER_PRES_NM)) val_new = Math.round(val_old*98066.5);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_ATM)) val_new = Math.round(val_old*0.96784111);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_MMHG) || unit_target.equals(UNIT.TEMPER_PRES_TORR)) val_new = Math.round(val_old*735.55924);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFFT)) val_new = Math.round(val_old*2048.1615);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFIN) || unit_target.equals(UNIT.TEMPER_PRES_PSI)) val_new = Math.round(val_old*14.223344);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_INHG)) val_new = Math.round(val_old*28.959025);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFM) || unit_target.equals(UNIT.TEMPER_PRES_MMHO)) val_new = val_old*10000;
    		}
    		
    		// Example: 10000 kgf/m2 gives round(980.665) = 981 hPa and round(1.0) = 1 kgf/cm2.
    		if(unit_old.equals(UNIT.TEMPER_PRES_KGFM) || unit_old.equals(UNIT.TEMPER_PRES_MMHO)){
    			if(unit_target.equals(UNIT.TEMPER_PRES_BAR)) val_new = Math.round(val_old*0.0000980665);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KPA)) val_new = Math.round(val_old*0.00980665);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_HPA) || unit_target.equals(UNIT.TEMPER_PRES_MBAR)) val_new = Math.round(val_old*0.0980665);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_PA) || unit_target.equals(UNIT.TEMPER_PRES_NM)) val_new = Math.round(val_old*9.80665);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_ATM)) val_new = Math.round(val_old*0.000096784111);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_MMHG) || unit_target.equals(UNIT.TEMPER_PRES_TORR)) val_new = Math.round(val_old*0.73555924);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFFT)) val_new = Math.round(val_old*0.20481615);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_LBFIN) || unit_target.equals(UNIT.TEMPER_PRES_PSI)) val_new = Math.round(val_old*0.0014223344);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_INHG)) val_new = Math.round(val_old*0.0028959025);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFCM)) val_new = Math.round(val_old*0.0001);
    			else if(unit_target.equals(UNIT.TEMPER_PRES_KGFM) || unit_target.equals(UNIT.TEMPER_PRES_MMHO)) val_new = val_old;
    		}
    		
    		// Logs the result at error priority under tag "rst" on each call whose units differ,
    		// including the 0 left by an unmatched pair.
    		Log.e("rst", val_new+"");
    	}
    	
    	return val_new;
    }
    
    //this method must accept data with wind speed unit convert to other wind speed unit
    //to show wind speed
    public static long converWind(String unit_old, String unit_target, int val_old){
    	
    	// As in converPress, equal units return the input and a pair with no matching branch
    	// leaves 0.
    	long val_new = 0;
    	if(unit_old.equals(unit_target))									//單位一樣
    		val_new = val_old;
    	else{
    		if(unit_old.equals(UNIT.TEMPER_WIND_BEAUFORT)){
    			val_new = 999;
    		}
    		// For a Beaufort target the speed is first converted to whole knots, because
    		// beaufortScale's bands are in knots. Example: 10 m/s gives round(19.44) = 19 knots,
    		// which is level 5, and 36 km/h.
    		if(unit_old.equals(UNIT.TEMPER_WIND_MPS)){
    			if(unit_target.equals(UNIT.TEMPER_WIND_KMH)) val_new = Math.round(val_old*3.6);
    			else if(unit_target.equals(UNIT.TEMPER_WIND_KNOT) || unit_target.equals(UNIT.TEMPER_WIND_NMH)) val_new = Math.round(val_old*1.943844);
    			else if(unit_target.equals(UNIT.TEMPER_WIND_MPH)) val_new = Math.round(val_old*2.236936);
    			else if(unit_target.equals(UNIT.TEMPER_WIND_BEAUFORT)) val_new = beaufortScale((int)Math.round(val_old*1.943844));
    		}
    		
    		// Example: 50 km/h gives round(26.998) = 27 knots, which is level 6, and round(13.89)
    		// = 14 m/s.
    		if(unit_old.equals(UNIT.TEMPER_WIND_KMH)){
    			if(unit_target.equals(UNIT.TEMPER_WIND_KNOT) || unit_target.equals(UNIT.TEMPER_WIND_NMH)) val_new = Math.round(val_old*0.539957);
    			else if(unit_target.equals(UNIT.TEMPER_WIND_MPH)) val_new = Math.round(val_old*0.621371);
    			else if(unit_target.equals(UNIT.TEMPER_WIND_BEAUFORT)) val_new = beaufortScale((int)Math.round(val_old*0.539957));
    			else if(unit_target.equals(UNIT.TEMPER_WIND_MPS)) val_new = Math.round(val_old*0.277778);
    		}
    		
    		// Knots and NM/h are aliases, and their value goes to beaufortScale unscaled: 20 knots
    		// is level 5 and round(37.04) = 37 km/h.
    		if(unit_old.equals(UNIT.TEMPER_WIND_KNOT) || unit_old.equals(UNIT.TEMPER_WIND_NMH)){
    			if(unit_target.equals(UNIT.TEMPER_WIND_MPS)) val_new = Math.round(val_old*0.514444);
    			else if(unit_target.equals(UNIT.TEMPER_WIND_MPH)) val_new = Math.round(val_old*1.150779);
    			else if(unit_target.equals(UNIT.TEMPER_WIND_BEAUFORT)) val_new = beaufortScale(val_old);
    			else if(unit_target.equals(UNIT.TEMPER_WIND_KNOT) || unit_target.equals(UNIT.TEMPER_WIND_NMH))val_new = val_old;
    			else if(unit_target.equals(UNIT.TEMPER_WIND_KMH)) val_new = Math.round(val_old*1.852);
    		}
    		
    		// Example: 30 mph gives round(26.07) = 26 knots, which is level 6, and round(48.28) =
    		// 48 km/h.
    		if(unit_old.equals(UNIT.TEMPER_WIND_MPH)){
    			if(unit_target.equals(UNIT.TEMPER_WIND_MPS)) val_new = Math.round(val_old*0.44704);
    			else if(unit_target.equals(UNIT.TEMPER_WIND_KNOT) || unit_target.equals(UNIT.TEMPER_WIND_NMH)) val_new = Math.round(val_old*0.868976);
    			else if(unit_target.equals(UNIT.TEMPER_WIND_BEAUFORT)) val_new = beaufortScale((int)Math.round(val_old*0.868976));
    			else if(unit_target.equals(UNIT.TEMPER_WIND_KMH)) val_new = Math.round(val_old*1.609344);
    		}
    	}
    	
    	return val_new;
    }
    
    //converts a speed in knots to its Beaufort scale level (0 ~ 12)
    private static long beaufortScale(int val_old){
        // The bands are inclusive at both ends and meet without a gap between integers, so 10
        // knots is level 3 and 11 knots is level 4. Input below 1, including negative input, stays
        // at level 0, and 64 knots or more is level 12.
        long bfv = 0;
        if (val_old >= 1) {
            if (val_old >= 1 && val_old <= 3)
            {bfv = 1;}
            else if (val_old >= 4 && val_old <= 6)
            {bfv = 2;}
            else if (val_old >= 7 && val_old <= 10)
            {bfv = 3;}
            else if (val_old >= 11 && val_old <= 16)
            {bfv = 4;}
            else if (val_old >= 17 && val_old <= 21)
            {bfv = 5;}
            else if (val_old >= 22 && val_old <= 27)
            {bfv = 6;}
            else if (val_old >= 28 && val_old <= 33)
            {bfv = 7;}
            else if (val_old >= 34 && val_old <= 40)
            {bfv = 8;}
            else if (val_old >= 41 && val_old <= 47)
            {bfv = 9;}
            else if (val_old >= 48 && val_old <= 55)
            {bfv = 10;}
            else if (val_old >= 56 && val_old <= 63)
            {bfv = 11;}
            else if (val_old >= 64)
            {
                bfv = 12;
            }
        }
        return bfv;
    }
	
	/**
	 * Each precipitation kind carries a fixed int code, read with getVal, from 0 for NONE to 4 for
	 * HAIL, matching its declaration position.
	 */
	public enum PREC_TYPE { NONE(0), RAIN(1), SNOW(2), SLEET(3), HAIL(4); 
		private int value = 0;
		PREC_TYPE(int value) {
			this.value = value;
		}
		public int getVal() {
			return value;
		}
	}
	
	/**
	 * 依風速取得風力代碼
	 * @param value 風速
	 * @return 951 ~ 962，超出範圍回傳 9999
	 */
	public static int getWindCode(float value) {
		
		// Each band starts just above the one before, so a value such as 3.35 or 10.75 falls in the
		// higher one. 999 and above and NaN return 9999. Negative values return 951.
		if(value < 0.3f){
			return 951;
		}else if(value >= 0.3f && value <= 3.3f){
			return 952;
		}else if(value > 3.3f && value <= 5.4f){
			return 953;
		}else if (value > 5.4f && value <= 7.9f){
			return 954;
		}else if (value > 7.9f && value <= 10.7f){
			return 955;
		}else if (value > 10.7f && value <= 13.8f){
			return 956;
		}else if (value > 13.8f && value <= 17.1f){
			return 957;
		}else if (value > 17.1f && value <= 20.7f){
			return 958;
		}else if (value > 20.7f && value <= 24.4f){
			return 959;
		}else if (value > 24.4f && value <= 28.4f){
			return 960;
		}else if (value > 28.4f && value <= 32.6f){
			return 961;
		}else if (value > 32.6f && value < 999f){
			return 962;
		}else{
			return 9999;
		}
	}
	
	/**
	 * 直線距離算法
	 * 
	 * @param starlat 起點緯度
	 * @param starlng 起點經度
	 * @param endlat 終點緯度
	 * @param endlng 終點經度
	 * @return 以 km 計算
	 */
	public static double getGeoDistance(double starlat, double starlng,
			double endlat, double endlng) {
		// The haversine form: h is the squared half-chord, and twice atan2 of sqrt(h) and sqrt(1 -
		// h) is the central angle in radians, scaled here to km. Example: two points one degree of
		// latitude apart on one meridian give a = 0.01745, b = 0, h ≈ 7.615e-5, an angle ≈ 0.01745
		// rad and ≈ 111.19 km.
		double EARTH_RADIUS = 6371;
		double a = toRadians(endlat - starlat);
		double b = toRadians(endlng - starlng);
		// The longitude term is weighted by the cosines of both latitudes, so the same longitude
		// gap counts for less toward the poles and nothing at latitude 90.
		double h = Math.sin(a / 2) * Math.sin(a / 2)
				+ Math.sin(b / 2) * (Math.cos(toRadians(starlat))
						* Math.cos(toRadians(endlat))
						* Math.sin(b / 2));
		double s = 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
		s = s * EARTH_RADIUS;

		return s;
	}

	/**
	 * 將 degree 轉為 radian
	 * 
	 * @param degree 經/緯 度
	 * @return radian
	 */
	private static double toRadians(double degree) {
		// Multiplies by π/180, the factor Math.toRadians uses, so 90 degrees gives about 1.5708.
		return 0.01745329251994329576923690768489 * degree;
	}
	
	/**
	 * 依已知的起點經緯度、方位及已知距離，計算出目的地的經緯度
	 * 
	 * @param lat1 已知的起點緯度
	 * @param lon1 已知的起點經度
	 * @param brng1 已知的方位
	 * @param dist1 已知距離
	 * @return [0] 目的地的緯度, [1] 目的地的經度
	 */
	public static String[] getNextGeo(double lat1, double lon1, double brng1, int dist1) {
		// dist1 is taken in the same km as the radius; dist1/EARTH_RADIUS divides an int by a
		// double, so the angular distance keeps its fraction. Example: 111 km gives 0.017423 rad,
		// so heading 0 from (0, 0) lands near latitude 0.998, longitude 0.
		double EARTH_RADIUS = 6371;
		//利用他的方位、距離來計算另一點的座標
		double brng = toRadians(brng1); 
		double lat = toRadians(lat1); 
		double lon = toRadians(lon1); 

		double lat2 = Math.asin(Math.sin(lat) * Math.cos(dist1/EARTH_RADIUS) + 
		   		   			    Math.cos(lat) * Math.sin(dist1/EARTH_RADIUS) * Math.cos(brng));

		// Uses lat2, so the latitude must be computed first. Heading 90 from the equator keeps
		// lat2 at 0 and adds the angular distance to the longitude.
		double lon2 = lon + Math.atan2(Math.sin(brng) * Math.sin(dist1/EARTH_RADIUS) * Math.cos(lat), Math.cos(dist1/EARTH_RADIUS) - Math.sin(lat) * Math.sin(lat2));

		//弧度轉回角度
		double lat3 = Math.toDegrees(lat2); 
		double lon3 = Math.toDegrees(lon2);
		
		// Both coordinates come back as decimal strings from double concatenation, in degrees, so
		// callers must parse them to do more math.
		return new String[]{""+lat3, ""+lon3};
	}
	
	/**
	 * 計算方位角
	 * 
	 * @param lat1 起點緯度
	 * @param lon1 起點經度
	 * @param lat2 終點緯度
	 * @param lon2 終點經度
	 * @return 方位角
	 */
	protected static double bearing(double lat1, double lon1, double lat2, double lon2){
	      // Gives the initial great-circle bearing in degrees clockwise from north. atan2 returns
	      // (-180, 180], and adding 360 then taking % 360 maps that to [0, 360). Example: from (0,
	      // 0) to (0, 90), y = 1 and x = 0, so 90; to (0, -90) it is -90 + 360 = 270.
	      double longitudeDifference = Math.toRadians(lon2 - lon1);
	      double latitude1 = Math.toRadians(lat1);
	      double latitude2 = Math.toRadians(lat2);
	      double y = Math.sin(longitudeDifference) * Math.cos(latitude2);
	      double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longitudeDifference);
	      return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}
	
	/**
	 * 體感溫度計算法
	 * @param temp 當日溫度
	 * @param windSpeed 風速
	 */
	public static int getTempApp(int temp, int windSpeed) {
		// Example: temp 20 with wind 9 gives 20 - 4 × 3 = 8. A negative wind speed makes sqrt NaN,
		// Math.round(NaN) is 0, and the method returns 0.
		double tempApp = temp - (4 * Math.sqrt(windSpeed));
		return (int)Math.round(tempApp);
	}
	
	/**
	 * 露點溫度計算法
	 * @param temp 當日溫度
	 * @param humidity 濕度
	 */
	public static String getTempDwp(int temp, int humidity) {
		// Returns the text "N/A" instead of a number when humidity is at or below 50, so callers
		// must handle the result as a string.
		if (humidity <= 50) {
			return "N/A";
		}else {
			// (100 - humidity) / 5 is int division before the subtraction, so 25 degrees at 72%
			// gives 28 / 5 = 5 and "20", and 74% also gives 5.
			double tempDwp = temp - ((100-humidity)/5);
			return "" + Math.round(tempDwp);
		}
	}	

	/**
	 * These strings are the keys the converters match with equals, so callers must pass exactly
	 * these values, including case and symbols such as "°C". Some values repeat: TEMPER_HUMI and
	 * TEMPER_CLOUD are both "%". Interface fields are implicitly public static final.
	 */
	public static interface UNIT {
		String TEMPER_PRES_HPA = "hPa";
		String TEMPER_PRES_MBAR = "mbar";

		String TEMPER_PRES_BAR = "bar";
		String TEMPER_PRES_PA = "Pa";
		String TEMPER_PRES_NM = "N/m2";
		String TEMPER_PRES_KPA = "kPa";
		String TEMPER_HUMI = "%";
		String TEMPER_CLOUD = "%";
		String TEMPER_SCALE = "°";
		/**
		 * Built from TEMPER_SCALE, so the Celsius unit is "°C" and the Fahrenheit unit is "°F",
		 * both still compile-time constants.
		 */
		String TEMPER_SCALE_CELSIUS = TEMPER_SCALE + "C";
		String TEMPER_SCALE_FAHRENHEIT = TEMPER_SCALE + "F";
		String TEMPER_WIND_NMH = "NM/h";
		String TEMPER_WIND_MPS = "m/s";
		String TEMPER_WIND_MPH = "mph";
		String TEMPER_WIND_KMH = "km/h";
		String TEMPER_WIND_KNOT = "knot";
		String TEMPER_WIND_BEAUFORT = "Beaufort";
		String MILES = "miles";			//英里
		String METER = "m";				//公尺(interchange to other measure)
		String FOOT = "ft";				//英尺
		String KILOMETER = "km";		//公里
		String TEMPER_PRES_ATM = "atm";
		String TEMPER_PRES_MMHG = "mmHg";
		String TEMPER_PRES_TORR = "Torr";
		String TEMPER_PRES_LBFFT = "lbf/ft2";
		String TEMPER_PRES_LBFIN = "lbf/in2";
		String TEMPER_PRES_INHG = "inHg";
		String TEMPER_PRES_KGFCM = "kgf/cm2";
		String TEMPER_PRES_KGFM = "kgf/m2";
		String TEMPER_PRES_MMHO = "mmH2O";
		String TEMPER_PRECIPITATION = "mm";
		/**
		 * A separate string from TEMPER_PRES_LBFIN, but converPress handles the two the same way.
		 */
		String TEMPER_PRES_PSI = "PSI";
	}

	/**
	 * Each level pairs a Chinese label from getTW with an English one from getEN, and UNKNOWN uses
	 * "N/A" for both.
	 */
	public enum CI {
		VERY_COLD("非常寒冷", "Very cold"),
		COLD("寒冷", "Cold"),
		SLIGHT_CHILL("稍有寒意", "A slight chill"),
		COMFORTABLE("舒適", "Comfortable"),
		SULTRY("悶熱", "Sultry"),
		HEAT_STROKE("易中暑", "Easy to heat stroke"),
		UNKNOWN("N/A", "N/A");

		private String labelTw;
		private String labelEn;

		private CI(String tw, String en) {
			labelTw = tw;
			labelEn = en;
		}

		public String getTW() {
			return labelTw;
		}

		public String getEN() {
			return labelEn;
		}
	}

	/**
	 * Unrelated to the pressure unit UNIT.TEMPER_PRES_PSI; it holds ordered levels from GOOD to
	 * HAZARDOUS plus UNKNOWN, with the same two-label shape as CI.
	 */
	public enum PSI {
		GOOD("良好", "Good"),
		MODERATE("普通", "Moderate"),
		UNHEALTHFUL("不良", "Unhealthful"),
		VERY_UNHEALTHFUL("非常不良", "Very Unhealthful"),
		HAZARDOUS("有害", "Hazardous"),
		UNKNOWN("N/A", "N/A");

		private String labelTw;
		private String labelEn;

		private PSI(String tw, String en) {
			labelTw = tw;
			labelEn = en;
		}

		public String getTW() {
			return labelTw;
		}

		public String getEN() {
			return labelEn;
		}
	}

	/**
	 * The same two-label shape, with levels ordered from LOW to EXTREME plus UNKNOWN.
	 */
	public enum UV {
		LOW("低量級", "Low"),
		MODERATE("中量級", "Moderate"),
		HIGH("高量級", "High"),
		VERY_HIGH("過量級", "Very high"),
		EXTREME("危險級", "Extreme"),
		UNKNOWN("N/A", "N/A");

		private String labelTw;
		private String labelEn;

		private UV(String tw, String en) {
			labelTw = tw;
			labelEn = en;
		}

		public String getTW() {
			return labelTw;
		}

		public String getEN() {
			return labelEn;
		}
	}

}
