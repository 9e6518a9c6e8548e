/*
 * Runs the report program the way its users do, in a child JVM whose working folder holds a
 * config.properties and an arbo tree, then checks the exit code, the captured console and
 * rapport.txt. The shared tree is built and run once before all tests, and its console and report
 * are kept in static fields that the other tests read without running again. demarrageEtReglages
 * uses its own folder and runs several times with different settings. fichier and config write the
 * inputs, and lancer starts the child process and waits for it to end.
 */
package com.miraro.kernel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Lance le programme comme ses utilisateurs, dans une JVM fille dont le dossier de travail tient
 * config.properties et l'arborescence arbo, puis lit le code de sortie, la console et rapport.txt.
 */
class MiraroRapportTest {

    /** Console et rapport de l'arborescence commune : NB_COLONNES=5, sans armoire. */
    private static String console;
    private static String rapport;

    /**
     * The folder is created once for the whole class, so the static console and rapport stay valid
     * for every test.
     */
    @BeforeAll
    static void arborescenceCommune(@TempDir Path dir) throws Exception {
        fichier(dir, "arbo/c1/a.PDF", "x");
        fichier(dir, "arbo/c1/c2/b.pdf", "x");
        fichier(dir, "arbo/c1/c2/c3/c.doc", "x");
        fichier(dir, "arbo/c1/c2/c3/c4/d.txt", "x");
        fichier(dir, "arbo/c1/c2/c3/c4/c5/e.txt", "x");
        // deep.txt sits six folders down, c1 to c6, one past NB_COLONNES=5, so it is the single
        // file over the column limit.
        fichier(dir, "arbo/c1/c2/c3/c4/c5/c6/deep.txt", "x");
        fichier(dir, "arbo/Dossier.2024/LISEZMOI", "x");
        fichier(dir, "arbo/vide/empty.txt", "");
        fichier(dir, "arbo/vide/EMPTYNOEXT", "");
        // 255 caractères, un de plus que la limite.
        fichier(dir, "arbo/long/" + "n".repeat(241) + ".txt", "x");
        fichier(dir, "arbo/Skip/ignored.txt", "x");
        fichier(dir, "arbo/big/big.bin", "");
        try (RandomAccessFile big = new RandomAccessFile(dir.resolve("arbo/big/big.bin").toFile(), "rw")) {
            // 104857601 is 100 × 1048576 + 1, one byte over 100 MiB, set by length alone without
            // writing content.
            big.setLength(104857601L);
        }
        // Settings are five columns, no armoire, Skip folders avoided through "SKIP", and pdf and
        // txt as the supported extensions.
        config(dir, "5", "false", "SKIP", "PDF#TXT");

        // The exit code is checked before the files are read, because a failed run may leave no
        // rapport.txt.
        assertEquals(0, lancer(dir));
        console = Files.readString(dir.resolve("console.txt"));
        rapport = Files.readString(dir.resolve("rapport.txt"));
    }

    @Test
    void demarrageEtReglages(@TempDir Path dir) throws Exception {
        assertTrue(console.startsWith("==============================================================\n"
                + "Migration ARBO -> MOOVAPPS : v0.1.3\n"));

        fichier(dir, "arbo/Armoire/D1/D2/mi.pdf", "x");
        fichier(dir, "arbo/Armoire/D1/D2/D3/deep.pdf", "x");
        // Sans config.properties, puis avec un NB_COLONNES illisible : la fin dès les réglages.
        assertEquals(1, lancer(dir));
        assertFalse(Files.readString(dir.resolve("console.txt")).contains("Récupération"));
        config(dir, "abc", "false", "", "");
        assertEquals(1, lancer(dir));
        assertFalse(Files.readString(dir.resolve("console.txt")).contains("Récupération"));

        config(dir, "3", "false", "", "");
        assertEquals(0, lancer(dir));
        String sansArmoire = Files.readString(dir.resolve("rapport.txt"));
        // Without the armoire only deep.pdf, four folders down, goes past three; mi.pdf at three
        // stays within the limit.
        assertTrue(sansArmoire.contains("#Fichiers dépassant les 3 colonnes : \n\tarbo/Armoire/D1/D2/D3 : 1\n"));

        // Avec l'armoire, mi.pdf passe la limite : les deux sont sous le premier dossier au-delà.
        config(dir, "3", "true", "", "");
        assertEquals(0, lancer(dir));
        String avecArmoire = Files.readString(dir.resolve("rapport.txt"));
        assertTrue(avecArmoire.contains("#Fichiers dépassant les 3 colonnes : \n\tarbo/Armoire/D1/D2 : 2\n"));
    }

    @Test
    void collecteSansLesDossiersEcartes() {
        assertTrue(console.contains("OK : 11 files."));
        // Twelve files are written and the one under Skip is left out, which leaves the 11
        // collected files shown on the console.
        assertTrue(rapport.contains("#Nombre de fichiers présents : 12\n#Nombre de fichiers ignorés : 1\n"));
        assertFalse(rapport.contains("ignored.txt"));
    }

    @Test
    void extensions() {
        // a.PDF and b.pdf are counted together, so the extension check does not depend on case.
        assertTrue(rapport.contains("\n\tpdf : 2 fichiers.\n"));
        // The two files without an extension, LISEZMOI and EMPTYNOEXT, are grouped under the
        // extension name null.
        assertTrue(rapport.contains("\n\tnull : 2 fichiers.\n"));
        assertTrue(rapport.contains("\n\tdoc\n\t\tarbo/c1/c2/c3/c.doc\n"));
        // Files with a supported extension must not be listed among the unsupported locations.
        assertFalse(rapport.contains("\t\tarbo/c1/a.PDF"));
        assertFalse(rapport.contains("\t\tarbo/c1/c2/b.pdf"));
    }

    @Test
    void integrite() {
        // The count of two files without an extension includes EMPTYNOEXT, even though the list at
        // the end of the report names only LISEZMOI's folder.
        assertTrue(console.contains("\t\t> Nombre de fichiers qui dépassent les 5 dossiers : 1\n"
                + "\t\t> Nombre de fichiers qui dépassent les 254 caractères : 1\n"
                + "\t\t> Nombre de fichiers qui dépassent les 100Mo : 1\n"
                + "\t\t> Nombre de fichiers vides : 2\n"
                + "\t\t> Nombre de fichiers sans extension : 2\n"));
        assertTrue(rapport.contains("colonnes : \n\tarbo/c1/c2/c3/c4/c5/c6 : 1\n"));
        assertTrue(rapport.contains("#Fichiers dépassant les 254 caractères :\n\tarbo/long : 1\n"));
        assertTrue(rapport.contains("#Fichiers dépassant les 100Mo :\n\tarbo/big : 1\n"));
        assertTrue(rapport.contains("#Fichiers vides :\n\tarbo/vide : 2\n"));
        // EMPTYNOEXT, vide et sans extension, n'est que sous les vides.
        assertTrue(rapport.endsWith("#Fichiers sans extension :\n\tarbo/Dossier.2024 : 1\n"));
    }

    @Test
    void colonnes() {
        // The six files at depth one are in c1, Dossier.2024, long, big, and two in vide. deep.txt
        // at six is past the limit and has no line.
        assertTrue(console.contains("\t\t> Fichiers à 1 dossiers : 6\n"
                + "\t\t> Fichiers à 2 dossiers : 1\n"
                + "\t\t> Fichiers à 3 dossiers : 1\n"
                + "\t\t> Fichiers à 4 dossiers : 1\n"
                + "\t\t> Fichiers à 5 dossiers : 1\n"));
    }

    @Test
    void rapportTxt() {
        assertTrue(rapport.startsWith("#Rapport d'analyse des fichiers.\n\n"));
        assertTrue(rapport.contains("#Nombre de fichiers dépassant les 5 colonnes : 1\n"
                + "#Nombre de fichiers dépassant les 254 caractères : 1\n"
                + "#Nombre de fichiers dépassant les 100Mo : 1\n"
                + "#Nombre de fichiers vides : 2\n"
                + "#Nombre de fichiers sans extension : 2\n\n"
                + "#Colonnes : \n"
                + "\tFichiers à 1 dossiers : 6\n"
                + "\tFichiers à 2 dossiers : 1\n"
                + "\tFichiers à 3 dossiers : 1\n"
                + "\tFichiers à 4 dossiers : 1\n"
                + "\tFichiers à 5 dossiers : 1\n"));
        assertTrue(rapport.contains("\n#Extensions : \n"));
        assertTrue(rapport.contains("\n#Localisation des fichiers aux extensions non-supportées par moovapps : \n"));
        assertTrue(rapport.contains("\n#Erreurs : \n"));
    }

    private static void fichier(Path dir, String chemin, String contenu) throws IOException {
        Path path = dir.resolve(chemin);
        Files.createDirectories(path.getParent());
        Files.writeString(path, contenu);
    }

    private static void config(Path dir, String nbColonnes, String armoire, String avoid, String extensions) throws IOException {
        // PATH_FOLDER stays relative, so arbo is found in the working folder that lancer sets. An
        // empty argument writes a key with an empty value.
        Files.writeString(dir.resolve("config.properties"), "DEBUG_MODE=false\nLOGS=false\nNB_COLONNES=" + nbColonnes
                + "\nPATH_FOLDER=arbo\nFIRST_FOLDER_ARMOIRE=" + armoire + "\nAVOID_FOLDERS=" + avoid + "\nEXTENSIONS=" + extensions + "\n");
    }

    /** Lance MiraroRapport dans dir, sa console dans dir/console.txt, et rend son code de sortie. */
    private static int lancer(Path dir) throws Exception {
        // The child uses the test JVM's own java and classpath, so it finds the compiled program.
        // UTF-8 output keeps the accented text equal to the test literals, and stderr is merged
        // into console.txt.
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Dfile.encoding=UTF-8", "-Dstdout.encoding=UTF-8",
                "-cp", System.getProperty("java.class.path"), "com.miraro.kernel.MiraroRapport")
                .directory(dir.toFile())
                .redirectErrorStream(true)
                .redirectOutput(dir.resolve("console.txt").toFile())
                .start();
        // Blocks with no timeout until the child exits, then returns its exit code.
        return process.waitFor();
    }

}
