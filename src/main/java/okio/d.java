package okio;

/**
 * A segment of a buffer.
 *
 * <p>Segments are linked in a circular doubly-linked list through {@link #blC} (next)
 * and {@link #blD} (previous).
 *
 * <p>Operations on this class mutate the containing list's structure.
 */
final class d {

	final byte[] data;

	/** Whether the data of this segment may be written. */
		boolean blB;

	/**
	 * Whether the data of this segment is shared with another segment.
	 * A shared segment is not pooled, because pooling it could cause its data to be overwritten.
	 */
		boolean blA;

	/**
	 * The next byte of application data to read in this segment.
	 */
	int pos;

	/**
	 * The first byte available for writing in this segment
	 * and also the exclusive upper bound for all the readable bytes in this segment.
	 */
	int limit;

	d blC;
	d blD;

	d() {
		data = new byte[8192];
		blB = true;
		blA = false;
	}

	d(d source) {
		this(source.data, source.pos, source.limit);
		source.blA = true;
	}

	d(byte[] data, int position, int limit) {
		this.data = data;
		this.pos = position;
		this.limit = limit;
		this.blB = false;
		this.blA = true;
	}

	/** Removes this segment from its list and returns the next one, or null if it was alone. */
	public d nV() {
		d result = blC != this ? blC : null;
		blD.blC = blC;
		blC.blD = blD;
		blC = null;
		blD = null;
		return result;
	}

	/** Inserts {@code segment} after this one and returns it. */
	public d a(d segment) {
		segment.blD = this;
		segment.blC = blC;
		blC.blD = segment;
		blC = segment;
		return segment;
	}


	/**
	 * Splits the first {@code byteCount} bytes of this segment off into a new segment
	 * that is inserted before this one.
	 *
	 * @param byteCount The number of bytes from the start of the segment.
	 * @return The new segment.
	 */
	public d bK(int byteCount) {

		if (byteCount <= 0 || byteCount > limit - pos) throw new IllegalArgumentException();

		// Share the segment data with a new segment if byteCount is at least 1024, otherwise copy the data.
		d segment;
		if (byteCount >= 1024) {
			segment = new d(this);
		} else {
			segment = e.nX();
			System.arraycopy(data, pos, segment.data, 0, byteCount);
		}


		// limit = position (relative to the start of the segment) + byte count
		segment.limit = segment.pos + byteCount;

		// Move this segment's start position past the split bytes.
		pos += byteCount;

		// Insert the split segment before this one.
		blD.a(segment);

		return segment;
	}


	/** Moves this segment's data into the previous segment if it fits there, then recycles this segment. */
	public void nW() {

		// A segment that is its own predecessor is alone in the list.
		if (blD == this) throw new IllegalStateException();

		// Cannot compact into a previous segment that may not be written.
		if (!blD.blB) return;

		// Free space in the previous segment: after its limit, plus before its pos unless its data is shared.
		int availableByteCount = 8192 - blD.limit + (blD.blA ? 0 : blD.pos);

		// Bytes held by this segment.
		int byteCount = limit - pos;

		// Do not compact if this segment holds more data than the previous segment has room for.
		if (byteCount > availableByteCount) return;

		// Compact this segment into the previous segment.
		a(blD, byteCount);

		// Remove the segment from the list and return it to the pool.
		nV();
		e.b(this);
	}

	/** Moves {@code byteCount} bytes from this segment into {@code sink}. */
	public void a(d sink, int byteCount) {

		if (!sink.blB) throw new IllegalArgumentException();

		if (sink.limit + byteCount > 8192) {

			if (sink.blA) throw new IllegalArgumentException();

			if (sink.limit + byteCount - sink.pos > 8192) throw new IllegalArgumentException();

			// Move the sink's data to the start of its array.
			System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
			sink.limit -= sink.pos;
			sink.pos = 0;
		}

		// Copy the bytes into the sink.
		System.arraycopy(data, pos, sink.data, sink.limit, byteCount);

		// Keep the sink limit up to date for the new data.
		sink.limit += byteCount;

		// Keep this pos up to date for the removed data.
		this.pos += byteCount;
	}
}
