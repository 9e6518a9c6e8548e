/*
 * Reads config.properties from the working directory as UTF-8 into MiraroRapport's static
 * settings, which load_files and every later step read, so main calls it first.
 */
package com.miraro.kernel.managers;

import com.miraro.kernel.MiraroRapport;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

public final class PropertiesManager {

    private static String path;

    static {
        path = "config.properties";
    }

    private PropertiesManager() {}

    /**
     * Charge les properties.
     */
    public static void load_properties() {
        try {
            FileReader reader = new FileReader(new File(path), StandardCharsets.UTF_8);
            Properties config = new Properties();
            config.load(reader);

            // parseBoolean gives false for an absent key and for any value other than true,
            // ignoring case.
            MiraroRapport.mode_debug = Boolean.parseBoolean(config.getProperty("DEBUG_MODE"));
            MiraroRapport.mode_logs = Boolean.parseBoolean(config.getProperty("LOGS"));
            // NB_COLONNES must be an integer: an absent or non-numeric value throws, and the catch
            // ends the program with status 1.
            MiraroRapport.nb_colonnes = Integer.parseInt(config.getProperty("NB_COLONNES"));
            MiraroRapport.path = config.getProperty("PATH_FOLDER");
            MiraroRapport.firstFolderArmoire = Boolean.parseBoolean(config.getProperty("FIRST_FOLDER_ARMOIRE"));

            // AVOID_FOLDERS and EXTENSIONS must exist, as isBlank on an absent key throws; a blank
            // value keeps the empty default list.
            if(!config.getProperty("AVOID_FOLDERS").isBlank()) {
                // Values are separated by '#' and lowered to match the lowercased paths in
                // load_files.
                MiraroRapport.avoidFolders = Arrays.asList(config.getProperty("AVOID_FOLDERS").toLowerCase().split("#"));
            }

            if(!config.getProperty("EXTENSIONS").isBlank()) {
                // Lowered to match the lowercased extensions of check_extensions.
                MiraroRapport.authExtensions = Arrays.asList(config.getProperty("EXTENSIONS").toLowerCase().split("#"));
            }

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

}
