/*
 * Builds the file list from the configured folder and runs the checks whose results the report
 * prints, writing everything into MiraroRapport's static fields. load_files must run first.
 * check_extensions runs before check_integrity, and both before group_by_parent_dir, because each
 * check flags the file and overwrites its single error ID, and grouping reads only that last ID.
 * Each method except group_by_parent_dir catches any exception, prints its stack trace and exits
 * with status 1.
 */
package com.miraro.kernel.managers;

import com.miraro.kernel.MiraroRapport;
import com.miraro.objects.Fichier;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class FileManager {

    private FileManager() {}

    public static void load_files() {
        ArrayList<Fichier> out = new ArrayList<>();

        // The walk is closed with the try, which releases its open directory handles.
        // The appended separator is the platform's own, a backslash on Windows.
        try (Stream<Path> walk = Files.walk(Paths.get(MiraroRapport.path + File.separator))) {
            // Files.walk recurses into all subfolders; only regular files are kept, so folders are
            // never counted or checked.
            List<String> paths = walk
                    .filter(path -> Files.isRegularFile(path))
                    .map(x -> x.toString())
                    .collect(Collectors.toList());

            for(String path : paths) {
                boolean blacklisted = false;
                String folders = Paths.get(path).getParent().toString();

                // A file is skipped when its lowercased parent path contains any filter as a
                // substring, at any depth. The filter tmp also drops files under a folder named
                // tmpfiles, and an empty filter, as "a##b" yields, matches every file.
                for(String filter : MiraroRapport.avoidFolders) {
                    if(folders.toLowerCase().contains(filter)) {
                        blacklisted = true;
                    }
                }

                if(!blacklisted) {
                    out.add(new Fichier(path));
                } else {
                    MiraroRapport.nb_blacklist ++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }

        // Assigned only after a full walk; main reads fichiers.size() right after, so this must
        // run before anything uses the list.
        MiraroRapport.fichiers = out;
    }

    public static void check_integrity() {
        try {
            for(Fichier fichier : MiraroRapport.fichiers) {

                int directory_number;
                // Folders are the path's name count (root excluded) minus the file name, and
                // without firstFolderArmoire also minus the first name. E.g. D:\Arbo\A\B\f.txt has
                // 4 names: 3 folders with the flag, 2 without; with nb_colonnes 2 only the first
                // is an error.
                if (MiraroRapport.firstFolderArmoire) {
                    directory_number = Paths.get(fichier.getPath()).getNameCount() - 1;
                } else {
                    directory_number = Paths.get(fichier.getPath()).getNameCount() - 2;
                }

                // The checks set IDs in the order 0, 2, 1, 3, each overwriting the last. An empty
                // file without extension ends with ID 3, and a long, large file with ID 1, while
                // every check still bumps its own total.
                if (directory_number > MiraroRapport.nb_colonnes) {
                    int count = MiraroRapport.errors.containsKey("bad_number_of_dir") ? MiraroRapport.errors.get("bad_number_of_dir") : 0;
                    MiraroRapport.errors.put("bad_number_of_dir", (count + 1));

                    fichier.set_error(true);
                    fichier.set_errorID(0);
                }

                // 104857600 is 100 × 1024 × 1024, so a length of exactly that passes and one more
                // fails.
                if (fichier.getLength() > 104857600L) {
                    int count = MiraroRapport.errors.containsKey("file_too_large") ? MiraroRapport.errors.get("file_too_large") : 0;
                    MiraroRapport.errors.put("file_too_large", (count + 1));

                    fichier.set_error(true);
                    fichier.set_errorID(2);
                }

                // Counts characters of the whole path string; 254 passes, 255 fails.
                if (fichier.getPath().length() > 254) {
                    int count = MiraroRapport.errors.containsKey("path_too_long") ? MiraroRapport.errors.get("path_too_long") : 0;
                    MiraroRapport.errors.put("path_too_long", (count + 1));

                    fichier.set_error(true);
                    fichier.set_errorID(1);
                }

                if (fichier.getLength() == 0) {
                    int count = MiraroRapport.errors.containsKey("file_empty") ? MiraroRapport.errors.get("file_empty") : 0;
                    MiraroRapport.errors.put("file_empty", (count + 1));

                    fichier.set_error(true);
                    fichier.set_errorID(3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    public static void group_by_parent_dir() {
        for (Fichier fichier : MiraroRapport.fichiers) {
            // Unflagged files are skipped, and IDs outside 0 to 4 fall through the switch
            // uncounted. There is no try here, so an exception reaches main uncaught.
            if(fichier.get_error()) {
                switch (fichier.get_errorID()) {
                    case 0:
                        if(MiraroRapport.firstFolderArmoire) {
                            // Keys the error by the first nb_colonnes + 1 path names (+ 2 without
                            // firstFolderArmoire), root excluded: the first folder past the limit.
                            // This is reached only when the name count exceeds that, so the
                            // subpath always has enough names.
                            String parentDir = Paths.get(fichier.getPath()).subpath(0, MiraroRapport.nb_colonnes + 1).toString();
                            // E.g. with nb_colonnes 2 and the flag set, D:\Arbo\A\B\f.txt adds one
                            // under Arbo\A\B.
                            int countDir = MiraroRapport.errorsDir.containsKey(parentDir) ? MiraroRapport.errorsDir.get(parentDir) : 0;
                            MiraroRapport.errorsDir.put(parentDir, (countDir + 1));
                        } else {
                            String parentDir = Paths.get(fichier.getPath()).subpath(0, MiraroRapport.nb_colonnes + 2).toString();
                            int countDir = MiraroRapport.errorsDir.containsKey(parentDir) ? MiraroRapport.errorsDir.get(parentDir) : 0;
                            MiraroRapport.errorsDir.put(parentDir, (countDir + 1));
                        }
                        break;
                    case 1:
                        // Cases 1 to 4 key by get_parent_path, giving one count per folder holding
                        // such files.
                        int countTooLong = MiraroRapport.errorsTooLong.containsKey(fichier.get_parent_path()) ? MiraroRapport.errorsTooLong.get(fichier.get_parent_path()) : 0;
                        MiraroRapport.errorsTooLong.put(fichier.get_parent_path(), (countTooLong + 1));
                        break;
                    case 2:
                        int countTooLarge = MiraroRapport.errorsTooLarge.containsKey(fichier.get_parent_path()) ? MiraroRapport.errorsTooLarge.get(fichier.get_parent_path()) : 0;
                        MiraroRapport.errorsTooLarge.put(fichier.get_parent_path(), (countTooLarge + 1));
                        break;
                    case 3:
                        int countEmpty = MiraroRapport.errorsEmpty.containsKey(fichier.get_parent_path()) ? MiraroRapport.errorsEmpty.get(fichier.get_parent_path()) : 0;
                        MiraroRapport.errorsEmpty.put(fichier.get_parent_path(), (countEmpty + 1));
                        break;
                    case 4:
                        int countNoExtension = MiraroRapport.errorsNoExtension.containsKey(fichier.get_parent_path()) ? MiraroRapport.errorsNoExtension.get(fichier.get_parent_path()) : 0;
                        MiraroRapport.errorsNoExtension.put(fichier.get_parent_path(), (countNoExtension + 1));
                        break;
                }
            }
        }
    }

    public static void check_colonnes() {
        try {
            for(Fichier fichier : MiraroRapport.fichiers) {
                // Uses names minus 2 in both modes, unlike check_integrity, which subtracts 1 when
                // firstFolderArmoire is set.
                int directory_number = Paths.get(fichier.getPath()).getNameCount() - 2;
                // Files with no counted folder or more than nb_colonnes are left out; a file at 3
                // folders adds to slot 2. With nb_colonnes above 5, a deeper file would index past
                // the five slots and the catch ends the program.
                if(directory_number > 0 && directory_number <= MiraroRapport.nb_colonnes) {
                    MiraroRapport.colonneCount[directory_number - 1]++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    public static void check_extensions() {
        try {
            for(Fichier f : MiraroRapport.fichiers) {
                String fileName = Paths.get(f.getPath()).getFileName().toString();

                // Searched in the file's own name; -1 (no dot) takes the no-extension branch.
                int index = fileName.lastIndexOf('.');

                // Index 0 means a leading dot, so .gitignore counts as having no extension.
                // archive.tar.gz gives gz, and a name ending in a dot gives the empty extension.
                if(index > 0) {
                    // Lowercased, so PDF and pdf share one count.
                    String extension = fileName.substring(index + 1).toLowerCase();

                    int count = MiraroRapport.extensions.containsKey(extension) ? MiraroRapport.extensions.get(extension) : 0;
                    MiraroRapport.extensions.put(extension, (count + 1));

                    f.set_extension(extension);
                } else {
                    int count = MiraroRapport.errors.containsKey("file_without_extension") ? MiraroRapport.errors.get("file_without_extension") : 0;
                    MiraroRapport.errors.put("file_without_extension", (count + 1));

                    f.set_error(true);
                    f.set_errorID(4);

                    // The file also counts under the key "null", so the report's extension list
                    // covers every kept file.
                    int countNull = MiraroRapport.extensions.containsKey("null") ? MiraroRapport.extensions.get("null") : 0;
                    MiraroRapport.extensions.put("null", (countNull + 1));
                    f.set_extension("null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

}
