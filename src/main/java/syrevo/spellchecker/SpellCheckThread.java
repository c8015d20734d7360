/*
 * Runs a checker's runSpellCheck on its own thread at normal priority.
 */
package syrevo.spellchecker;

class SpellCheckThread extends Thread {
        private SyreVoCheck check;
        SpellCheckThread(SyreVoCheck check) {
                this.check=check;
        }
        public void run() {
                setPriority(Thread.NORM_PRIORITY);
                check.runSpellCheck();
        }
}
