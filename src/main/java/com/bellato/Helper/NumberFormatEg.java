package com.bellato.Helper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Standalone demo of grouped number output; it prints to stdout and is not called from the app
 * code shown here.
 */
public class NumberFormatEg
{
   public static void main(String[] args) {
      double[] numbers =
         {11220, 2.3232323224E08, 121211.55, 102.121212 };
      // Uses the default locale, so the separators printed depend on the device or JVM.
      NumberFormat nf = NumberFormat.getInstance();
      /*
       * The grouping separator inserted into numbers
       * is locale dependent. E.g., for the US locale,
       * thousands are normally grouped by three zeros,
       * so "1000000" is formatted as "1,000,000".
       */
      nf.setGroupingUsed(true);
      for(double number : numbers)
         System.out.println( nf.format(number) );

      System.out.println();

   //DecimalFormat is a concrete subclass of NumberFormat.
      DecimalFormat nf2 =   new DecimalFormat( "#.00" );
      nf2.setGroupingUsed(true);

      /*
       * Sets the grouping size. Grouping size is the
       * number of digits between grouping separators
       * in the integer portion of a number. (i.e. thousands separator).
       * e.g.: In locale of en_US, grouping size is 3.
       */
      nf2.setGroupingSize(3);

      /*
          suppose basic locale is en_US,then
          output:
          11,220.00
          232,323,232.24
          121,211.55
          102.12
       */
      for(double number : numbers)
         System.out.println( nf2.format(number) );
      System.out.println("\nFor Germany");

      NumberFormat nf3 = 
         NumberFormat.getNumberInstance(Locale.GERMAN);
      // The cast is guarded because getNumberInstance is only declared to return a NumberFormat.
      if(nf3 instanceof DecimalFormat){
         // Reuses nf2, but applyPattern replaces the pattern while keeping German separators, e.g.
         // 11.220,00.
         nf2 =  (DecimalFormat)nf3;
         nf2.applyPattern( "#.00" );
         nf2.setGroupingUsed(true);
         nf2.setGroupingSize(3);
         for(double number : numbers)
            System.out.println( nf2.format(number) );
      }

      System.out.println("\nFor US:");

      NumberFormat nf4 = 
         NumberFormat.getNumberInstance(Locale.US);
      if(nf4 instanceof DecimalFormat){
         nf2 =  (DecimalFormat)nf4;
         nf2.applyPattern( "#.00" );
         nf2.setGroupingUsed(true);
         nf2.setGroupingSize(3);
         for(double number : numbers)
            System.out.println( nf2.format(number) );
      }

   }
    
}
