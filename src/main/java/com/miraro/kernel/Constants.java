package com.miraro.kernel;

/**
 * Constantes globales du programme.
 */
public class Constants {

    /** Version du programme. **/
    public static final String APP_VERSION = "0.1.3";
    /** Créateur du programme. **/
    public static final String CREATOR = "Jean Exemple";
    /** Nom de l'entreprise. **/
    public static final String COMPANY = "Societe Exemple";

}
