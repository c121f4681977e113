/**
 * Four parallel arrays of equal fixed length; count is not set by this constructor.
 */
public class IndexedTable {
        public IndexedTable(int i)
        {
            keys = new short[i];
            flags = new byte[i];
            values = new short[i];
            offsets = new short[i];
        }

        public short keys[];
        public byte flags[];
        public short values[];
        public short offsets[];
        public short count;
    
}
