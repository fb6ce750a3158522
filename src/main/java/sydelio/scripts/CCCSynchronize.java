package sydelio.scripts;

    /**
     * A Browse Script - Synchronize the selected Directories.
     */

    public class CCCSynchronize extends CCCGet {

        public CCCSynchronize() {
            // Both flags are true. Their meaning is defined in the CCCGet constructor.
            super(true, true);
        }

    }
