/*
 * Browse script that diffs a selected regular file against its repository copy by starting a
 * DiffThread. It also supplies the ajharvest.txt lookup that thread uses.
 */
package sydelio.scripts;

import de.synevia.anyj.scripting.AJExternalService;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

    /**
     * Diff within Harvest
     */

    public class HarvestDiff extends AJExternalService {

        /**
         * Output panel that DiffThread passes to the hco process.
         */
        String outName = "HarvestDiff";

        /**
         * Climbs from a file's parent, checking each directory's parent folder for ajharvest.txt;
         * for D:\w\a\B.java, D:\w\ajharvest.txt is checked first. Line one is the package and line
         * two the project, returned as {project, pack}. A path under four characters, such as D:\,
         * ends the climb with null, and so does a read error.
         */
        static String[] FindAJHarvestSigFile(File file) {
            if (file.getAbsolutePath().length() < 4) return null;

            if (file.isDirectory()) {
                File sigFile = new File(file.getParentFile(), "ajharvest.txt");
                if (sigFile.exists()) {
                    try {
                        FileInputStream fis = new FileInputStream(sigFile);
                        DataInputStream dis = new DataInputStream(fis);
                        String pack = dis.readLine();
                        String project = dis.readLine();
                        fis.close();
                        return new String[] {project, pack};
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                } else {
                    return HarvestDiff.FindAJHarvestSigFile(file.getParentFile());
                }
            } else {
                return HarvestDiff.FindAJHarvestSigFile(file.getParentFile());
            }
        }

        public boolean canProcessSelection(Object sel) {
            return ((sel instanceof File) && (((File) sel).isFile()));
        }

        public void doProcess(Object sel) {
            (new DiffThread(this, sel)).start();
        }

    }
