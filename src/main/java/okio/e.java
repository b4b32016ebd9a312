package okio;

/** A collection of unused segments. */
final class e {

	/**
	 * Singly-linked list of segments.
	 */
	static d blC;

	/**
	 * Number of bytes held in the pool.
	 */
	static long blE;

	private e() {
	}

	static d nX() {
		synchronized (e.class) {
			if (blC != null) {
				d result = blC;
				blC = result.blC;
				result.blC = null;
				blE -= 8192L;
				return result;
			}
		}
		return new d(); // Pool is empty; allocate outside the lock.
	}

	static void b(d segment) {
		if (segment.blC != null || segment.blD != null) throw new IllegalArgumentException();
		if (segment.blA) return; // This segment cannot be recycled.
		synchronized (e.class) {
			if (blE + 8192L > 65536L) return; // Pool is full.
			blE += 8192L;
			segment.blC = blC;
			segment.limit = segment.pos = 0;
			blC = segment;
		}
	}
}
