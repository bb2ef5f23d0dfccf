/*
 * Holds an ad endpoint string and the ad unit ids. EditChatMessage reads the interstitial id here.
 */
package com.cyvinor.fakewhats.activity;

/**
 * Constant Class
 **/
public class Constant {

    public static String ad_main ="http://ads-host.example//editor_zone/first_editor_zone.php";

    //INTERSTITIAL
    public static String INTRESTITIAL_AD_PUB_ID   = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    //BANNER
    public static String BANNER_AD_PUB_ID   = "YOUR_BANNER_AD_UNIT_ID";
}
