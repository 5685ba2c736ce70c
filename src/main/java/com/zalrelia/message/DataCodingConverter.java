/*
 * Maps charge type names to integer codes 0 to 5 and back, matching names without regard to case.
 * Any unknown, empty or null name, and any code outside 0 to 5, falls back to FREE_OF_CHARGE,
 * which is code 1.
 */
package com.zalrelia.message;

//  ------------------------------------------------------------------------------------------------------------------------
///////////////////////////////////<<<<<<<<<<<<<<<<<  DataCodingConverter >>>>>>>>>>>>>>>>>>>///////////////////////////////////////////

public class DataCodingConverter
//  ========================================================================================================================
{
    //	..............................................................................................................

    public static int parseChargeType (String chargeType)
    //	..............................................................
    {
        // A null or empty name gives 1, the same result as an unrecognised name such as "MONTHLY".
        if (chargeType != null && chargeType.length () > 0)
        {
            // Case is ignored, so "billing" and "Billing" both give 0.
            if (chargeType.equalsIgnoreCase ("BILLING"))
                return 0;

            if (chargeType.equalsIgnoreCase ("FREE_OF_CHARGE"))
                return 1;

            if (chargeType.equalsIgnoreCase ("EVERY_PIECE"))
                return 2;

            if (chargeType.equalsIgnoreCase ("MONTHLY_PAYMENT"))
                return 3;

            if (chargeType.equalsIgnoreCase ("UPPER_LIMITED"))
                return 4;

            if (chargeType.equalsIgnoreCase ("CHARGE_BY_ITSELF"))
                return 5;
            return 1;
        }
        return 1;
    }

    //	..............................................................................................................

    public static String formatChargeType (int chargeCode)
    //	..............................................................
    {
        // Negative codes and codes above 5 both give FREE_OF_CHARGE: 9 yields FREE_OF_CHARGE, so
        // formatChargeType(parseChargeType(s)) is FREE_OF_CHARGE for every unknown s.
        if (chargeCode < 0)
            return "FREE_OF_CHARGE";

        if (chargeCode == 0)
            return "BILLING";

        if (chargeCode == 1)
            return "FREE_OF_CHARGE";

        if (chargeCode == 2)
            return "EVERY_PIECE";

        if (chargeCode == 3)
            return "MONTHLY_PAYMENT";

        if (chargeCode == 4)
            return "UPPER_LIMITED";

        if (chargeCode == 5)
            return "CHARGE_BY_ITSELF";

        return "FREE_OF_CHARGE";
    }

    //	..............................................................................................................

}    //	endclass DataCodingConverter
