/*
 * Prints console progress and writes rapport.txt from the counters and maps FileManager leaves in
 * MiraroRapport. It only reads that state, except print_errors, which adds each printed count into
 * nb_errors. main therefore calls print_errors once, after check_extensions and check_integrity
 * have filled errors. create_rapport must come last because it reads every map, colonneCount and
 * each file's extension.
 */
package com.miraro.kernel.managers;

import com.miraro.kernel.Constants;
import com.miraro.kernel.MiraroRapport;
import com.miraro.objects.Fichier;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public final class DisplayManager {

    private DisplayManager() {}

    /**
     * Builds the banner from the Constants version, author and company and prints it once at
     * start.
     */
    public static void appHeader() {
        String out = "==============================================================\n";
        out += "Migration ARBO -> MOOVAPPS : v" + Constants.APP_VERSION;
        out += "\nPar " + Constants.CREATOR + ", " + Constants.COMPANY + ".";
        out += "\n==============================================================\n";

        System.out.println(out);
    }

    public static void print_errors() {
        // A missing key means that check found nothing, so each count defaults to 0.
        int dirCount = MiraroRapport.errors.containsKey("bad_number_of_dir") ? MiraroRapport.errors.get("bad_number_of_dir") : 0;
        int pathCount = MiraroRapport.errors.containsKey("path_too_long") ? MiraroRapport.errors.get("path_too_long") : 0;
        int countTooLarge = MiraroRapport.errors.containsKey("file_too_large") ? MiraroRapport.errors.get("file_too_large") : 0;
        int countEmpty = MiraroRapport.errors.containsKey("file_empty") ? MiraroRapport.errors.get("file_empty") : 0;
        int countNoExtension = MiraroRapport.errors.containsKey("file_without_extension") ? MiraroRapport.errors.get("file_without_extension") : 0;

        // Only nonzero kinds are printed; each is added to nb_errors, so a second call would
        // double the total main prints.
        if(dirCount > 0) {
            System.out.println("\t\t> Nombre de fichiers qui dépassent les " + MiraroRapport.nb_colonnes + " dossiers : " + dirCount);
            MiraroRapport.nb_errors += dirCount;
        }
        if(pathCount > 0) {
            // The 254 and 100Mo in these messages mirror the fixed thresholds in check_integrity
            // (254 characters, 104857600 bytes = 100 × 1024 × 1024), so change both together.
            System.out.println("\t\t> Nombre de fichiers qui dépassent les 254 caractères : " + pathCount);
            MiraroRapport.nb_errors += pathCount;
        }
        if(countTooLarge > 0) {
            System.out.println("\t\t> Nombre de fichiers qui dépassent les 100Mo : " + countTooLarge);
            MiraroRapport.nb_errors += countTooLarge;
        }
        if(countEmpty > 0) {
            System.out.println("\t\t> Nombre de fichiers vides : " + countEmpty);
            MiraroRapport.nb_errors += countEmpty;
        }
        if(countNoExtension > 0) {
            System.out.println("\t\t> Nombre de fichiers sans extension : " + countNoExtension);
            MiraroRapport.nb_errors += countNoExtension;
        }
    }

    public static void print_colonnes() {
        // Always prints five lines whatever nb_colonnes is; slots past it stay 0.
        System.out.println("\t\t> Fichiers à 1 dossiers : " + MiraroRapport.colonneCount[0] + "\n" +
                "\t\t> Fichiers à 2 dossiers : " + MiraroRapport.colonneCount[1] + "\n" +
                "\t\t> Fichiers à 3 dossiers : " + MiraroRapport.colonneCount[2] + "\n" +
                "\t\t> Fichiers à 4 dossiers : " + MiraroRapport.colonneCount[3] + "\n" +
                "\t\t> Fichiers à 5 dossiers : " + MiraroRapport.colonneCount[4]);
    }

    /**
     * Writes rapport.txt in the working directory, replacing any existing file. If it cannot be
     * opened, the stack trace is printed and the program ends with status 1.
     */
    public static void create_rapport() {

        try {
            PrintWriter pw = new PrintWriter("rapport.txt", "UTF-8");

            pw.println("#Rapport d'analyse des fichiers.\n");
            // Ignored files are not in fichiers, so the total adds nb_blacklist back: 90 kept and
            // 10 ignored print 100 present and 10 ignored.
            pw.println("#Nombre de fichiers présents : " + (MiraroRapport.fichiers.size() + MiraroRapport.nb_blacklist));
            pw.println("#Nombre de fichiers ignorés : " + MiraroRapport.nb_blacklist);
            // get returns null for a kind never counted, which is printed as "0" rather than
            // "null".
            pw.println("#Nombre de fichiers dépassant les " + MiraroRapport.nb_colonnes + " colonnes : " + (MiraroRapport.errors.get("bad_number_of_dir") == null ? "0" : MiraroRapport.errors.get("bad_number_of_dir")));
            pw.println("#Nombre de fichiers dépassant les 254 caractères : " + (MiraroRapport.errors.get("path_too_long") == null ? "0" : MiraroRapport.errors.get("path_too_long")));
            pw.println("#Nombre de fichiers dépassant les 100Mo : " + (MiraroRapport.errors.get("file_too_large") == null ? "0" : MiraroRapport.errors.get("file_too_large")));
            pw.println("#Nombre de fichiers vides : " + (MiraroRapport.errors.get("file_empty") == null ? "0" : MiraroRapport.errors.get("file_empty")));
            pw.println("#Nombre de fichiers sans extension : " + (MiraroRapport.errors.get("file_without_extension") == null ? "0" : MiraroRapport.errors.get("file_without_extension")) + "\n");

            pw.println("#Colonnes : ");
            pw.println("\tFichiers à 1 dossiers : " + MiraroRapport.colonneCount[0] + "\n" +
                    "\tFichiers à 2 dossiers : " + MiraroRapport.colonneCount[1] + "\n" +
                    "\tFichiers à 3 dossiers : " + MiraroRapport.colonneCount[2] + "\n" +
                    "\tFichiers à 4 dossiers : " + MiraroRapport.colonneCount[3] + "\n" +
                    "\tFichiers à 5 dossiers : " + MiraroRapport.colonneCount[4]);

            pw.println("\n\n#Extensions : ");
            // Sorted by count, highest first, by negating the natural Integer order; equal counts
            // keep no set order, as the map is a HashMap.
            MiraroRapport.extensions.entrySet()
                    .stream()
                    .sorted((k1, k2) -> -k1.getValue().compareTo(k2.getValue()))
                    .forEach(k -> pw.println("\t" + k.getKey() + " : " + k.getValue() + " fichiers."));

            // authExtensions and the keys are both lowercase, so the configured case does not
            // matter. Files without an extension sit under the key "null" and are listed here
            // unless "null" is configured.
            pw.println("\n#Localisation des fichiers aux extensions non-supportées par moovapps : ");
            // For each extension not configured, every kept file is scanned and listed by path, so
            // the cost grows with extensions times files. This relies on check_extensions having
            // set an extension on each file.
            for (Map.Entry<String, Integer> extension : MiraroRapport.extensions.entrySet()) {
                if (!MiraroRapport.authExtensions.contains(extension.getKey())) {
                    pw.println("\t" + extension.getKey());
                    for(Fichier f : MiraroRapport.fichiers) {
                        if(f.get_extension().equals(extension.getKey())) {
                            pw.println("\t\t" + f.getPath());
                        }
                    }
                    // A blank line closes each extension's block.
                    pw.println();
                }
            }

            pw.println("\n#Erreurs : \n#Fichiers dépassant les " + MiraroRapport.nb_colonnes + " colonnes : ");
            // errorsDir keys are root-less subpaths ending at the first folder past the limit; the
            // four maps below are keyed by each file's get_parent_path. All are HashMaps, so
            // folder order varies between runs.
            for (Map.Entry<String, Integer> errorDir : MiraroRapport.errorsDir.entrySet()) {
                pw.println("\t" + errorDir.getKey() + " : " + errorDir.getValue());
            }

            pw.println("\n#Fichiers dépassant les 254 caractères :");
            for (Map.Entry<String, Integer> errorTooLong : MiraroRapport.errorsTooLong.entrySet()) {
                pw.println("\t" + errorTooLong.getKey() + " : " + errorTooLong.getValue());
            }

            pw.println("\n#Fichiers dépassant les 100Mo :");
            for (Map.Entry<String, Integer> errorTooLarge : MiraroRapport.errorsTooLarge.entrySet()) {
                pw.println("\t" + errorTooLarge.getKey() + " : " + errorTooLarge.getValue());
            }

            pw.println("\n#Fichiers vides :");
            for (Map.Entry<String, Integer> errorEmpty : MiraroRapport.errorsEmpty.entrySet()) {
                pw.println("\t" + errorEmpty.getKey() + " : " + errorEmpty.getValue());
            }

            pw.println("\n#Fichiers sans extension :");
            // Only files whose last error ID stayed 4 appear here, so this list can be shorter
            // than the no-extension total above.
            for (Map.Entry<String, Integer> errorNoExtension : MiraroRapport.errorsNoExtension.entrySet()) {
                pw.println("\t" + errorNoExtension.getKey() + " : " + errorNoExtension.getValue());
            }

            // Closing flushes the buffered lines to disk; without it the report could be left
            // incomplete.
            pw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            System.exit(1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

}
