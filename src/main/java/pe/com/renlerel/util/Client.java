/*
 * Answers which client the app is configured for. It compares the COD_NEXUS_CLIENT value from
 * Utilitario.readProperties with the code that Enums.EnumNexusClients.getCodNexusClient gives for
 * one constant. Every public method hands its own constant to fnIfClientIsCustom. Each call reads
 * the properties again, so nothing is cached between checks. The match is an exact, case-sensitive
 * String.equals, so the property value must be spelled exactly like the code in getCodNexusClient.
 */
package pe.com.renlerel.util;

import android.content.Context;

import java.util.Properties;

import pe.com.sielibsdroid.util.Utilitario;

public class Client {
    /**
     * Properties.getProperty returns null when the key is missing. The value is returned as read,
     * without trimming, so stray whitespace in the file stops every check from matching.
     */
    private static String fnGetCodNexusClientProperties(Context ioContext) {
        Properties properties = Utilitario.readProperties(ioContext);
        return properties.getProperty(Enums.ParamProperties.COD_NEXUS_CLIENT.toString());
    }

    private static boolean fnIfClientIsCustom(Context ioContext, Enums.EnumNexusClients oCliente) {
        // equals is called on the property value, so a properties file without COD_NEXUS_CLIENT
        // throws NullPointerException here on every check. Example: a value of "NXVVETS" equals
        // the code for VETS, so isVets returns true.
        return fnGetCodNexusClientProperties(ioContext).equals(oCliente.getCodNexusClient(ioContext));
    }

    public static boolean isVets(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.VETS);
    }

    public static boolean isTaxisPe(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.CENTRAL_TAXI);
    }

    /**
     * True only when the property value is "NXVBLACKCAB".
     */
    public static boolean isBlackCab(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.BLACKCAB);
    }

    public static boolean isByM(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.BYM);
    }

    public static boolean isDelcorpExpress(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.DELCORP_EXPRESS);
    }

    /**
     * The code compared is "NXVTAXICORPORATIVO", not the constant's own name.
     */
    public static boolean isCorporativo(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.CORPORATIVO);
    }

    public static boolean isReadyTaxi(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.READY_TAXI);
    }

    public static boolean isCentralTaxi(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.CENTRAL_TAXI);
    }

    /**
     * Matches "NXVLEVEL".
     */
    public static boolean isLevelTaxi(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.LEVEL_TAXI);
    }

    public static boolean isMaggyTaxi(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.MAGGY_TAXI);
    }

    /**
     * Matches the code "NXVSANTIAGO", so the constant's name alone does not show which property
     * value selects this client.
     */
    public static boolean isMoviCab(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.MOVICAB);
    }

    public static boolean isPeruTaxi(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.PERUTAXI);
    }

    /**
     * Matches "NXV21REMISSE", with the digits before the name.
     */
    public static boolean isRemisse21(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.REMISSE21);
    }

    public static boolean isMiTaxi(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.MITAXI);
    }

    public static boolean isG5Full(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.G5FULL);
    }

    public static boolean isQueenTaxi(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.QUEENTAXI);
    }

    /**
     * Matches "NXVSATELITAL322INFO".
     */
    public static boolean isSatelital3222222(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.SATELITAL3222222);
    }

    public static boolean isSatelital3555555(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.SATELITAL3555555);
    }

    /**
     * Tests SATELITAL350, whose code is "NXVSINCELEJO350".
     */
    public static boolean isSatelital3550000(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.SATELITAL350);
    }

    public static boolean isSatelital3888888(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.SATELITAL3888888);
    }

    public static boolean isUltra(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.ULTRA);
    }

    /**
     * Matches "NXVDEMOAUTOCAB", which is also the constant's own name.
     */
    public static boolean isAutocabDemo(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.NXVDEMOAUTOCAB);
    }

    public static boolean isTaxi24Horas(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.TAXI24HORAS);
    }

    public static boolean isTaxi5000(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.TAXI5000);
    }

    public static boolean isTaxiAlo45(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.TAXIALO45);
    }

    public static boolean isNewMiTaxi(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.TAXIALO45);
    }

    /**
     * Matches "NXVDIRECTO".
     */
    public static boolean isTaxiDirecto(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.TAXIDIRECTO);
    }

    public static boolean isTaxiMolina(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.TAXIMOLINA);
    }

    public static boolean isNancyCar(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.NANCYCAR);
    }

    public static boolean isTaxiMolinaTour(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.TAXIMOLINATOUR);
    }

    public static boolean isIvanCar(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.IVANCAR);
    }

    public static boolean isEvans(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.EVANS);
    }

    /**
     * Matches "NXV506GO", which reverses the parts of the constant's name.
     */
    public static boolean isGo506(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.GO506);
    }

    /**
     * Matches "NXVCTG".
     */
    public static boolean isTaxisCTG(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.TAXISCTG);
    }

    public static boolean isSenorTaxi(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.SENORTAXI);
    }

    public static boolean isRemisseSanBorja(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.REMISSESANBORJA);
    }

    public static boolean isTaxSat(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.TAXSAT);
    }

    /**
     * Matches "NXVALO" only. Because equals compares whole strings, a value of "NXVALO45" fails
     * here and matches TAXIALO45 instead.
     */
    public static boolean isAloTaxi(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.ALO_TAXI);
    }

    public static boolean isCargui(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.CARGUI);
    }

    public static boolean isLiligas(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.LILIGAS);
    }

    /**
     * Matches "NXVDEMONEXUS", a code that is not derived from the constant's name.
     */
    public static boolean isDemoDelivery(Context ioContext) {
        return fnIfClientIsCustom(ioContext, Enums.EnumNexusClients.DEMODELIVERY);
    }

}
