/**
 * Four parallel arrays of equal fixed length; count is not set by this constructor.
 */
public class IndexedTable {
        public IndexedTable(int size)
        {
            keys = new short[size];
            flags = new byte[size];
            values = new short[size];
            offsets = new short[size];
        }

        public short keys[];
        public byte flags[];
        public short values[];
        public short offsets[];
        public short count;
    
}
