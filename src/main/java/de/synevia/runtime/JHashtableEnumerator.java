/*
 * Walks a SmallMemTable's interleaved keyVal array, handing out either its keys or their values in
 * array order. privateNext advances two slots at a time to the next non-null key, and count ends
 * the scan once size entries have been returned, so trailing empty slots are not visited.
 */
package de.synevia.runtime;

import java.util.Enumeration;

/*
 * Enumerates the keys or the values of a SmallMemTable, whose keyVal
 * array holds keys and values interleaved (key at even, value at odd index).
 */

    class JHashtableEnumerator implements Enumeration {
        /**
         * Starts at -2 so the first advance lands on slot 0, the first key.
         */
        int      idx = -2;
        Object   next = null;
        SmallMemTable     ht;
        boolean  keys;
        int      count = 0;

        static final long serialVersionUID = 7162625831330845065L;

        JHashtableEnumerator(SmallMemTable ht, boolean keys) {
            this.ht = ht;
            this.keys = keys;
        }

        /**
         * Only called while next is null, so next stays null when count reaches size or the array
         * ends, which hasMoreElements reports as exhausted.
         */
        void privateNext() {
            do {
                idx += 2;
            } while(count < ht.size &&
                    idx < ht.keyVal.length &&
                    (next=ht.keyVal[idx]) == null);
        }

        public boolean hasMoreElements() {
            if (next == null)
                privateNext();

            return next != null;
        }

        public Object nextElement() {
            if (next == null)
                privateNext();

            if (keys) {
                Object tmp = next;
                count++;
                next = null;
                return tmp;
            }

            // Value mode returns the slot after the current key.
            if (idx < ht.keyVal.length) {
                Object tmp = ht.keyVal[idx + 1];
                count++;
                next = null;
                return tmp;
            }

            return null;
        }
    }
