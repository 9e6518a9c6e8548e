/*
 * Runs a one-shot audit of a folder tree and holds, in public static fields, all state the
 * managers share: the configuration settings, the list of files kept, and the counters and
 * per-folder maps the checks fill. main calls the steps in a fixed order. Settings come first,
 * since the walk needs path and avoidFolders; the walk then sets fichiers. Extension and integrity
 * checks run before grouping, which reads each file's error ID. print_errors runs before nb_errors
 * is shown, and the report comes last.
 */
package com.miraro.kernel;

import com.miraro.kernel.managers.DisplayManager;
import com.miraro.kernel.managers.FileManager;
import com.miraro.kernel.managers.PropertiesManager;
import com.miraro.objects.Fichier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MiraroRapport {

    public static ArrayList<Logs> logs;
    public static ArrayList<Fichier> fichiers;

    /**
     * Totals per error kind, keyed by the five strings FileManager writes; a file can raise
     * several kinds, so these count errors, not files.
     */
    public static HashMap<String, Integer> errors = new HashMap<>();
    /**
     * Per-folder counts filled by group_by_parent_dir from each file's last error ID.
     */
    public static HashMap<String, Integer> errorsDir = new HashMap<>();
    public static HashMap<String, Integer> errorsTooLong = new HashMap<>();
    public static HashMap<String, Integer> errorsTooLarge = new HashMap<>();
    public static HashMap<String, Integer> errorsEmpty = new HashMap<>();
    public static HashMap<String, Integer> errorsNoExtension = new HashMap<>();

    /**
     * Lowercase extension to file count; files without one count under "null".
     */
    public static HashMap<String, Integer> extensions = new HashMap<>();

    /**
     * Slot d - 1 counts files with d folders, for d from 1 to 5.
     */
    public static int[] colonneCount = new int[5];

    public static int nb_errors = 0;
    public static int nb_blacklist = 0;

    public static boolean mode_debug;
    public static boolean mode_logs;
    public static int nb_colonnes;
    public static String path;
    public static boolean firstFolderArmoire;

    public static List<String> avoidFolders = new ArrayList<>();
    public static List<String> authExtensions = new ArrayList<>();

    public static void main(String[] args) {

        // Initialisation

        DisplayManager.appHeader();

        System.out.print("> Chargement du fichier de configuration ....");
        // Elapsed milliseconds divided by 1000.0f give seconds, e.g. 1234 ms prints 1.234 s.
        long start = System.currentTimeMillis();
        PropertiesManager.load_properties();
        long end = System.currentTimeMillis();
        System.out.println("  OK. (" + (end - start)/1000.0f + " s).\n");

        // Verify integrity of files

        System.out.println("> Début du processus de rapport ....\n");

        System.out.print("\t> Récupération des fichiers ....");
        start = System.currentTimeMillis();
        FileManager.load_files();
        end = System.currentTimeMillis();
        System.out.println("  OK : " + fichiers.size() + " files. (" + (end - start)/1000.0f + " s).\n");

        System.out.print("\t> Référencement des extensions ....");
        start = System.currentTimeMillis();
        FileManager.check_extensions();
        end = System.currentTimeMillis();
        System.out.println("  OK. (" + (end - start)/1000.0f + " s).\n");

        System.out.println("\t> Vérification de l'integrité des fichiers....");
        start = System.currentTimeMillis();
        FileManager.check_integrity();
        FileManager.group_by_parent_dir();

        DisplayManager.print_errors();
        end = System.currentTimeMillis();
        System.out.println("\t> Vérification  OK : " + nb_errors + " erreurs (" + (end - start)/1000.0f + " s).\n");

        // Check number of files by columns

        System.out.println("\t> Référencement des colonnes ....");

        start = System.currentTimeMillis();
        FileManager.check_colonnes();
        DisplayManager.print_colonnes();
        end = System.currentTimeMillis();

        System.out.println("\t> Référencement  OK. (" + (end - start)/1000.0f + " s).\n");

        DisplayManager.create_rapport();

        System.out.println("> Fin du processus de rapport, veuillez consulter le fichier rapport.txt pour plus d'informations.");

    }

}
