/*
 * Runs one fixed, branch-free pass of bitwise AND, AND-NOT, OR and XOR assignments over the
 * numbered word fields of a CipherState, changing that object in place. The state object comes in
 * through the constructor and is shared by reference with whoever created this transform, so
 * processBlock's only effect is on those fields. Callers set the fields before calling and read
 * the results from the same object afterwards, and a second call starts from what the first one
 * left. Many fields are used as scratch and reassigned several times in one pass, so statement
 * order alone decides which value each read sees.
 */
package com.ads;

/**
 * Applies one step of a bitsliced boolean circuit to the shared state words.
 * The byte arrays passed to {@link #processBlock} are not read or written here.
 */
final class BitslicedRoundFunction implements BlockTransform
{
	/**
	 * The reference the constructor received, kept for the life of this object; every write in
	 * processBlock lands in this shared CipherState rather than in a private copy held here, so
	 * other holders of the same object see the changes at once.
	 */
	private final CipherState state;

	/**
	 * Stores the argument as given, with no check; a null state is accepted here and only shows up
	 * as a NullPointerException at the first field access inside processBlock.
	 */
	BitslicedRoundFunction(final CipherState cipherState) {
		this.state = cipherState;
	}
	
    /**
     * Runs the statements strictly top to bottom with no loops, branches or table lookups, so the
     * same sequence of operations runs on every call whatever the word values are. AND, OR, XOR
     * and NOT never move bits between positions, so bit i of every result depends only on bit i of
     * the inputs; many independent one-bit lanes can share one word because of this. Swapping two
     * statements where one writes a field the other reads changes the output.
     */
    @Override
	public final void processBlock(final byte[] in, final byte[] out) {
		// Per bit this keeps x67 where x34 is clear and then flips it by x139. With four-bit lanes
		// x67 = 1100, x34 = 1010, x139 = 0110: 1100 & 0101 = 0100, then 0100 ^ 0110 = 0010. The
		// incoming x67 is consumed only by this first statement.
		this.state.x67 = (this.state.x67 & ~this.state.x34) ^ this.state.x139;
		this.state.x67 |= this.state.x105;
		this.state.x67 ^= this.state.x69;
		// x64 takes the new x67 XORed with its own old value and is folded into x45 straight away;
		// x45 is read again much later as an input to the x29 and x53 blocks, so this update has
		// to stay ahead of those reads.
		this.state.x64 = this.state.x67 ^ this.state.x64;
		this.state.x45 ^= this.state.x64;
		// x114 goes through alternating OR and XOR steps with x2, x94, x34 and x152 and then feeds
		// x96, which reaches x43. Both x114 and x96 are reassigned from scratch a few statements
		// later, so this chain lives on only through x43.
		this.state.x114 |= this.state.x2;
		this.state.x114 ^= this.state.x94;
		this.state.x114 |= this.state.x34;
		this.state.x114 ^= this.state.x152;
		this.state.x96 = this.state.x114 ^ this.state.x96;
		this.state.x96 &= this.state.x10;
		this.state.x96 ^= this.state.x141;
		this.state.x43 ^= this.state.x96;
		// x78 is refreshed with x116 and then mixed into x30, which most of what follows reads, so
		// this has to come first. Right after, x78 is overwritten with x30 AND x0, so its old
		// value survives only through x30.
		this.state.x78 ^= this.state.x116;
		this.state.x30 ^= this.state.x78;
		this.state.x78 = this.state.x30 & this.state.x0;
		this.state.x116 = this.state.x62 & ~this.state.x78;
		// Several right-hand sides here are identical (x62 & x78 twice, x62 & ~x152 four times).
		// Each copy goes to a different field that later statements change on their own, so the
		// copies are not interchangeable once those updates have run.
		this.state.x96 = this.state.x62 & this.state.x78;
		this.state.x141 = this.state.x62 & this.state.x78;
		this.state.x141 = this.state.x54 & ~this.state.x141;
		this.state.x114 = this.state.x54 & this.state.x78;
		this.state.x152 = this.state.x0 & ~this.state.x78;
		// x152 serves as a mask three times and only then is overwritten with that same
		// expression; moving the overwrite up would change the masks used to build x94, x64 and
		// x67.
		this.state.x94 = this.state.x62 & ~this.state.x152;
		this.state.x64 = this.state.x62 & ~this.state.x152;
		this.state.x64 ^= this.state.x30;
		this.state.x67 = this.state.x62 & ~this.state.x152;
		this.state.x67 ^= this.state.x78;
		this.state.x67 |= this.state.x54;
		this.state.x152 = this.state.x62 & ~this.state.x152;
		this.state.x69 = this.state.x30 | this.state.x160;
		this.state.x69 ^= this.state.x163;
		this.state.x69 ^= this.state.x38;
		// Where x6 is 1 the AND-NOT clears everything and the final XOR leaves x139 equal to x69.
		// Where x6 is 0 it becomes (x108 & ~x30 & x38) ^ x163 ^ x69. One-bit example with x6 = 0,
		// x108 = 1, x30 = 0, x38 = 1, x163 = 0, x69 = 1: 1 ^ 0 ^ 1 = 0.
		this.state.x139 = this.state.x108 & ~this.state.x30;
		this.state.x139 &= this.state.x38;
		this.state.x139 ^= this.state.x163;
		this.state.x139 &= ~this.state.x6;
		this.state.x139 ^= this.state.x69;
		this.state.x69 = this.state.x160 & ~this.state.x30;
		this.state.x69 ^= this.state.x59;
		this.state.x69 &= this.state.x38;
		// x97 holds x30 | x0 only briefly: every read of that union (for x87, x111, x162 and x116)
		// must come before x97 is reassigned from x116 ^ x54 a few statements on.
		this.state.x97 = this.state.x30 | this.state.x0;
		this.state.x87 = this.state.x62 & ~this.state.x97;
		this.state.x87 ^= this.state.x97;
		this.state.x87 = this.state.x54 & ~this.state.x87;
		this.state.x111 = this.state.x62 & this.state.x97;
		this.state.x111 ^= this.state.x30;
		this.state.x114 ^= this.state.x111;
		this.state.x114 |= this.state.x38;
		this.state.x111 = this.state.x54 & this.state.x111;
		this.state.x162 = this.state.x97 | this.state.x54;
		this.state.x116 ^= this.state.x97;
		this.state.x97 = this.state.x116 ^ this.state.x54;
		// x18 holds x30 AND NOT x0 for this block. It is read several times, then narrowed by x62
		// in place, and only after that is x30 ^ x0 mixed in, so the narrowing must come before
		// the XOR.
		this.state.x18 = this.state.x30 & ~this.state.x0;
		this.state.x152 ^= this.state.x18;
		this.state.x152 &= ~this.state.x54;
		this.state.x152 ^= this.state.x153;
		this.state.x130 = this.state.x18 ^ this.state.x62;
		this.state.x111 ^= this.state.x130;
		this.state.x130 = this.state.x18 & ~this.state.x54;
		this.state.x130 ^= this.state.x116;
		this.state.x130 |= this.state.x38;
		this.state.x96 ^= this.state.x18;
		this.state.x116 = this.state.x62 & this.state.x18;
		this.state.x116 ^= this.state.x78;
		this.state.x116 = this.state.x54 & ~this.state.x116;
		this.state.x116 ^= this.state.x96;
		this.state.x116 &= ~this.state.x38;
		this.state.x116 ^= this.state.x97;
		this.state.x18 = this.state.x62 & this.state.x18;
		// x97 is rebuilt as x30 XOR x0; its earlier content, x116 ^ x54, has already been used in
		// the x116 update just above.
		this.state.x97 = this.state.x30 ^ this.state.x0;
		this.state.x18 ^= this.state.x97;
		this.state.x67 ^= this.state.x18;
		this.state.x67 &= ~this.state.x38;
		this.state.x96 = this.state.x62 & this.state.x97;
		this.state.x96 ^= this.state.x78;
		this.state.x99 = this.state.x62 & ~this.state.x97;
		this.state.x99 ^= this.state.x78;
		// x60 & ~x30 XORed with x60 leaves x60 AND x30, because (a & ~b) ^ a = a & b. Example: x60
		// = 1100, x30 = 1010 gives 0100 ^ 1100 = 1000, which equals 1100 & 1010.
		this.state.x78 = this.state.x60 & ~this.state.x30;
		this.state.x78 ^= this.state.x60;
		this.state.x78 &= this.state.x38;
		// XOR with x30, clear the bits where x6 is set, XOR with x30 again: this is a per-bit
		// select. Where x6 is 1 the result is x30; where x6 is 0 the earlier value t comes back,
		// since t ^ x30 ^ x30 = t. One-bit example: t = 1, x30 = 0, x6 = 1 gives (1 & 0) ^ 0 = 0,
		// which is x30.
		this.state.x78 ^= this.state.x30;
		this.state.x78 &= ~this.state.x6;
		this.state.x78 ^= this.state.x30;
		this.state.x78 = this.state.x14 & ~this.state.x78;
		// x147 is x0 AND NOT x30, the mirror of the x30 & ~x0 value built into x18 above; the next
		// masks combine it with x62 and x54.
		this.state.x147 = this.state.x0 & ~this.state.x30;
		this.state.x144 = this.state.x62 & this.state.x147;
		this.state.x66 = this.state.x54 & ~this.state.x144;
		this.state.x66 ^= this.state.x64;
		this.state.x66 |= this.state.x38;
		this.state.x66 ^= this.state.x111;
		this.state.x144 = this.state.x54 & this.state.x144;
		this.state.x144 = this.state.x99 ^ this.state.x144;
		this.state.x99 = this.state.x62 & this.state.x147;
		this.state.x99 ^= this.state.x97;
		this.state.x141 ^= this.state.x99;
		this.state.x141 |= this.state.x38;
		// (x62 & x147) ^ x147 reduces to x147 & ~x62, because XOR with the AND removes the shared
		// bits. Example: x147 = 0110, x62 = 0011 gives 0010 ^ 0110 = 0100.
		this.state.x99 = this.state.x62 & this.state.x147;
		this.state.x99 ^= this.state.x147;
		this.state.x99 = this.state.x54 & this.state.x99;
		this.state.x99 ^= this.state.x18;
		this.state.x130 ^= this.state.x99;
		this.state.x130 &= this.state.x46;
		this.state.x130 ^= this.state.x66;
		// x121 takes its new value here and is used at once to update x161 and x76 and to rebuild
		// x130. Later statements use x121 as a mask many more times, and all of them see this
		// updated value.
		this.state.x121 ^= this.state.x130;
		this.state.x161 |= this.state.x121;
		this.state.x76 &= ~this.state.x121;
		this.state.x130 = this.state.x121 | this.state.x157;
		this.state.x66 = this.state.x54 & this.state.x147;
		this.state.x66 ^= this.state.x153;
		this.state.x66 &= ~this.state.x38;
		this.state.x66 ^= this.state.x144;
		this.state.x66 = this.state.x46 & ~this.state.x66;
		this.state.x66 ^= this.state.x116;
		// From here the block works on x9, x134, x115 and x89. x66 is scratch, first holding x9 &
		// x134 and then x9 & ~x134, so each read of x66 sees whichever of these was assigned last.
		this.state.x9 ^= this.state.x66;
		this.state.x66 = this.state.x9 & this.state.x134;
		this.state.x116 = this.state.x66 & ~this.state.x115;
		this.state.x144 = this.state.x66 & ~this.state.x115;
		this.state.x137 ^= this.state.x66;
		this.state.x66 = this.state.x9 & ~this.state.x134;
		// (x66 & ~x115) ^ x66 leaves x66 & x115, by the same identity used for x78 earlier.
		this.state.x153 = this.state.x66 & ~this.state.x115;
		this.state.x153 ^= this.state.x66;
		this.state.x99 = this.state.x66 ^ this.state.x115;
		this.state.x18 = this.state.x89 & ~this.state.x99;
		this.state.x97 = this.state.x89 & this.state.x99;
		this.state.x97 ^= this.state.x137;
		this.state.x66 &= this.state.x89;
		this.state.x66 ^= this.state.x153;
		this.state.x153 = this.state.x134 ^ this.state.x9;
		this.state.x137 = this.state.x153 & ~this.state.x89;
		this.state.x151 ^= this.state.x153;
		this.state.x111 = this.state.x89 & this.state.x151;
		this.state.x64 = this.state.x89 & ~this.state.x151;
		this.state.x64 ^= this.state.x9;
		// x74 keeps x134 | x9 for later reads, while x124 becomes (x134 | x9) & ~x9, which is just
		// x134 & ~x9. Example: x134 = 1100, x9 = 1010 gives 1110 & 0101 = 0100.
		this.state.x74 = this.state.x134 | this.state.x9;
		this.state.x124 = this.state.x74 & ~this.state.x9;
		this.state.x143 = this.state.x89 | this.state.x124;
		this.state.x143 ^= this.state.x99;
		// x124 is folded into x164 first and only then replaced by a value built from the updated
		// x164 and x89; after that x164 itself is narrowed by x89.
		this.state.x164 ^= this.state.x124;
		this.state.x124 = this.state.x164 & this.state.x89;
		this.state.x124 ^= this.state.x9;
		this.state.x164 &= this.state.x89;
		this.state.x116 ^= this.state.x74;
		this.state.x164 ^= this.state.x116;
		this.state.x86 ^= this.state.x74;
		this.state.x86 &= ~this.state.x89;
		this.state.x116 = this.state.x9 & ~this.state.x115;
		this.state.x116 ^= this.state.x134;
		this.state.x116 &= ~this.state.x89;
		this.state.x116 ^= this.state.x151;
		this.state.x151 = this.state.x134 & ~this.state.x9;
		this.state.x144 ^= this.state.x151;
		this.state.x18 ^= this.state.x144;
		this.state.x144 = this.state.x151 & ~this.state.x115;
		this.state.x144 ^= this.state.x74;
		this.state.x111 ^= this.state.x144;
		this.state.x137 ^= this.state.x144;
		this.state.x151 &= ~this.state.x115;
		this.state.x151 ^= this.state.x9;
		this.state.x158 ^= this.state.x151;
		this.state.x151 = this.state.x9 ^ this.state.x115;
		this.state.x151 = this.state.x89 | this.state.x151;
		this.state.x151 ^= this.state.x153;
		this.state.x94 ^= this.state.x147;
		this.state.x94 = this.state.x54 & this.state.x94;
		this.state.x94 ^= this.state.x96;
		this.state.x67 ^= this.state.x94;
		// XOR with x30, clear the bits where x38 is set, XOR with x126: per bit the result is x126
		// where x38 is 1 and x30 where x38 is 0, and the OR then forces ones wherever x6 is set.
		// One-bit example: x126 = 1, x30 = 0, x38 = 0 gives ((1 ^ 0) & 1) ^ 1 = 0, which is x30.
		this.state.x94 = this.state.x126 ^ this.state.x30;
		this.state.x94 &= ~this.state.x38;
		this.state.x94 ^= this.state.x126;
		this.state.x94 |= this.state.x6;
		// x126 is overwritten only after the select above has used its old value; its new value,
		// x60 & ~x30, feeds x65 and x96.
		this.state.x126 = this.state.x60 & ~this.state.x30;
		this.state.x65 ^= this.state.x126;
		this.state.x65 |= this.state.x6;
		this.state.x96 = this.state.x126 & this.state.x38;
		this.state.x96 ^= this.state.x163;
		this.state.x96 |= this.state.x6;
		this.state.x96 ^= this.state.x126;
		this.state.x96 = this.state.x14 & this.state.x96;
		this.state.x96 ^= this.state.x139;
		// x96 gets its final value for this section here. The statements that follow use it as a
		// mask on x164, x158, x124, x18, x64, x111 and x86, and split it against x41 in several
		// ways (x96 & ~x41, x41 | x96, x96 & x41, x41 ^ x96).
		this.state.x96 ^= this.state.x33;
		this.state.x164 &= ~this.state.x96;
		this.state.x164 ^= this.state.x137;
		this.state.x137 = this.state.x96 & ~this.state.x41;
		this.state.x139 = this.state.x57 & this.state.x137;
		this.state.x137 ^= this.state.x57;
		this.state.x13 ^= this.state.x137;
		this.state.x158 |= this.state.x96;
		this.state.x137 = this.state.x41 | this.state.x96;
		this.state.x126 = this.state.x57 & ~this.state.x137;
		this.state.x126 ^= this.state.x96;
		this.state.x126 &= this.state.x3;
		this.state.x163 = this.state.x57 & this.state.x137;
		this.state.x147 = this.state.x57 & ~this.state.x137;
		this.state.x153 = this.state.x3 & ~this.state.x147;
		this.state.x153 ^= this.state.x128;
		// x128 has just been read into x153, and only now is it overwritten, with x137 & ~x96.
		this.state.x128 = this.state.x137 & ~this.state.x96;
		this.state.x144 = this.state.x137 ^ this.state.x57;
		this.state.x74 = this.state.x3 | this.state.x144;
		// The old x131 is XORed with x137 before x131 is reused as scratch for x96 & x41 two
		// statements later.
		this.state.x131 = this.state.x137 ^ this.state.x131;
		this.state.x126 ^= this.state.x131;
		this.state.x131 = this.state.x96 & this.state.x41;
		this.state.x99 = this.state.x3 | this.state.x131;
		this.state.x100 = this.state.x131 ^ this.state.x57;
		this.state.x100 ^= this.state.x3;
		this.state.x138 = this.state.x96 & ~this.state.x131;
		this.state.x139 ^= this.state.x138;
		this.state.x72 = this.state.x138 ^ this.state.x72;
		this.state.x72 = this.state.x3 | this.state.x72;
		this.state.x72 = this.state.x57 ^ this.state.x72;
		this.state.x150 ^= this.state.x138;
		this.state.x138 = this.state.x3 & ~this.state.x150;
		this.state.x106 = this.state.x41 ^ this.state.x96;
		this.state.x163 = this.state.x106 ^ this.state.x163;
		this.state.x163 = this.state.x3 | this.state.x163;
		this.state.x155 = this.state.x57 & this.state.x106;
		this.state.x155 = this.state.x131 ^ this.state.x155;
		this.state.x155 &= ~this.state.x3;
		this.state.x155 ^= this.state.x150;
		// x106 still holds x41 ^ x96 here and in the statement before; it is rebuilt only after
		// these two reads.
		this.state.x150 = this.state.x57 & this.state.x106;
		this.state.x150 ^= this.state.x128;
		this.state.x150 = this.state.x3 & ~this.state.x150;
		this.state.x106 = this.state.x57 & ~this.state.x106;
		this.state.x106 ^= this.state.x137;
		this.state.x106 = this.state.x3 | this.state.x106;
		this.state.x106 ^= this.state.x147;
		// x79 is flipped by x96 and then folded into both x163 and x127, so both carry the same
		// x96 contribution.
		this.state.x79 ^= this.state.x96;
		this.state.x163 ^= this.state.x79;
		this.state.x127 ^= this.state.x79;
		this.state.x124 |= this.state.x96;
		this.state.x124 ^= this.state.x66;
		this.state.x66 = this.state.x3 & ~this.state.x96;
		this.state.x66 ^= this.state.x139;
		this.state.x18 &= ~this.state.x96;
		this.state.x18 ^= this.state.x97;
		this.state.x64 &= ~this.state.x96;
		this.state.x64 ^= this.state.x151;
		this.state.x151 = this.state.x57 & ~this.state.x96;
		this.state.x151 ^= this.state.x96;
		this.state.x150 ^= this.state.x151;
		this.state.x151 |= this.state.x3;
		this.state.x111 &= ~this.state.x96;
		this.state.x111 ^= this.state.x116;
		this.state.x86 |= this.state.x96;
		this.state.x86 ^= this.state.x143;
		// x75 and x59 are read with their incoming values before either is reassigned: x59 feeds
		// x143 and is then overwritten from that x143 and x38.
		this.state.x143 = this.state.x75 & ~this.state.x30;
		this.state.x143 ^= this.state.x59;
		this.state.x59 = this.state.x143 & this.state.x38;
		this.state.x71 ^= this.state.x143;
		this.state.x143 = this.state.x108 & ~this.state.x30;
		this.state.x143 ^= this.state.x160;
		this.state.x59 ^= this.state.x143;
		this.state.x59 |= this.state.x6;
		// x75 is still unchanged since the start of this block, so this AND-NOT uses the same
		// input as the x143 step above; x108 is read with its incoming value because it is
		// reassigned only further down.
		this.state.x75 &= ~this.state.x30;
		this.state.x75 ^= this.state.x108;
		this.state.x75 &= this.state.x38;
		// x160 is reassigned only after its earlier reads in the x69 and x143 chains; from here it
		// means x30 ^ x62.
		this.state.x160 = this.state.x30 ^ this.state.x62;
		this.state.x162 ^= this.state.x160;
		this.state.x141 ^= this.state.x162;
		this.state.x87 ^= this.state.x160;
		this.state.x114 ^= this.state.x87;
		this.state.x114 = this.state.x46 & ~this.state.x114;
		this.state.x114 ^= this.state.x67;
		this.state.x11 ^= this.state.x114;
		// x114 and, a few statements later, x75 both start from x30 | x60. Each then takes a
		// different XOR (x92 here, x22 there), so the two are separate values.
		this.state.x114 = this.state.x30 | this.state.x60;
		this.state.x114 ^= this.state.x92;
		this.state.x69 ^= this.state.x114;
		this.state.x75 ^= this.state.x114;
		this.state.x59 ^= this.state.x75;
		this.state.x75 = this.state.x30 | this.state.x60;
		this.state.x75 ^= this.state.x22;
		this.state.x75 &= ~this.state.x38;
		this.state.x75 |= this.state.x6;
		this.state.x75 ^= this.state.x69;
		this.state.x75 = this.state.x14 & ~this.state.x75;
		this.state.x69 = this.state.x30 | this.state.x108;
		this.state.x69 &= this.state.x38;
		this.state.x69 ^= this.state.x143;
		this.state.x94 ^= this.state.x69;
		this.state.x78 ^= this.state.x94;
		this.state.x29 ^= this.state.x78;
		// x78 is reused for x45 ^ x29, and x29 has just taken its new value from the chain above.
		this.state.x78 = this.state.x45 ^ this.state.x29;
		this.state.x95 |= this.state.x29;
		this.state.x95 ^= this.state.x73;
		// x95 is split by x121: x73 keeps the bits of x95 where x121 is 0, and x95 becomes the
		// bits of x121 where the old x95 was 0. Both are then XORed with x113. x95 must be written
		// last because both lines read it.
		this.state.x73 = this.state.x95 & ~this.state.x121;
		this.state.x95 = this.state.x121 & ~this.state.x95;
		this.state.x113 &= ~this.state.x29;
		this.state.x113 ^= this.state.x110;
		this.state.x73 ^= this.state.x113;
		this.state.x34 ^= this.state.x73;
		this.state.x95 ^= this.state.x113;
		this.state.x149 ^= this.state.x95;
		// The same split by x121 as for x95 above, applied to x145: x85 takes x145's bits outside
		// x121 and x145 takes x121's bits where x145 was clear, and both then absorb x107.
		this.state.x145 &= ~this.state.x29;
		this.state.x145 ^= this.state.x85;
		this.state.x85 = this.state.x145 & ~this.state.x121;
		this.state.x145 = this.state.x121 & ~this.state.x145;
		this.state.x95 = this.state.x45 & ~this.state.x29;
		this.state.x113 = this.state.x95 & ~this.state.x37;
		this.state.x73 = this.state.x95 & ~this.state.x37;
		this.state.x110 = this.state.x45 & this.state.x29;
		this.state.x94 = this.state.x29 & ~this.state.x110;
		this.state.x69 = this.state.x37 | this.state.x94;
		// (x29 | x45) & ~x29 reduces to x45 & ~x29, since the OR adds nothing outside x29 except
		// x45's own bits.
		this.state.x143 = this.state.x29 | this.state.x45;
		this.state.x143 &= ~this.state.x29;
		this.state.x107 |= this.state.x29;
		this.state.x107 ^= this.state.x120;
		this.state.x85 ^= this.state.x107;
		this.state.x62 ^= this.state.x85;
		this.state.x145 ^= this.state.x107;
		this.state.x52 ^= this.state.x145;
		this.state.x145 = this.state.x29 & ~this.state.x45;
		// x61 gets its new value at the end of this chain and then becomes the common input of the
		// next block, combined mostly with x15, x23 and x31 and gated by x7 and x39.
		this.state.x122 = this.state.x30 ^ this.state.x122;
		this.state.x68 = this.state.x122 ^ this.state.x68;
		this.state.x68 &= ~this.state.x38;
		this.state.x68 ^= this.state.x152;
		this.state.x68 = this.state.x46 & this.state.x68;
		this.state.x68 ^= this.state.x141;
		this.state.x61 ^= this.state.x68;
		this.state.x68 = this.state.x31 | this.state.x61;
		// x141 and x152 start as the same x15 & ~x61, but each is XORed with different values
		// later, so they must stay separate fields.
		this.state.x141 = this.state.x15 & ~this.state.x61;
		this.state.x152 = this.state.x15 & ~this.state.x61;
		this.state.x122 = this.state.x15 & this.state.x61;
		this.state.x122 = this.state.x31 & ~this.state.x122;
		this.state.x133 ^= this.state.x61;
		this.state.x107 = this.state.x61 & ~this.state.x23;
		this.state.x85 = this.state.x15 & this.state.x107;
		this.state.x120 = this.state.x61 & ~this.state.x107;
		this.state.x114 = this.state.x31 & ~this.state.x120;
		this.state.x92 = this.state.x15 & ~this.state.x107;
		this.state.x92 ^= this.state.x107;
		this.state.x67 = this.state.x61 & this.state.x23;
		this.state.x87 = this.state.x67 ^ this.state.x15;
		this.state.x68 ^= this.state.x87;
		this.state.x87 &= this.state.x31;
		this.state.x160 = this.state.x15 & this.state.x61;
		this.state.x162 = this.state.x15 & ~this.state.x61;
		this.state.x162 &= this.state.x31;
		this.state.x162 ^= this.state.x140;
		this.state.x162 = this.state.x7 & ~this.state.x162;
		this.state.x140 = this.state.x15 & ~this.state.x61;
		this.state.x140 ^= this.state.x107;
		this.state.x107 = this.state.x15 & this.state.x61;
		this.state.x107 ^= this.state.x67;
		this.state.x116 = this.state.x107 & this.state.x31;
		this.state.x97 = this.state.x107 & ~this.state.x31;
		this.state.x97 ^= this.state.x107;
		this.state.x97 = this.state.x7 & this.state.x97;
		this.state.x97 = this.state.x39 | this.state.x97;
		this.state.x107 = this.state.x15 & this.state.x61;
		this.state.x139 = this.state.x15 & ~this.state.x61;
		this.state.x139 ^= this.state.x67;
		this.state.x139 &= this.state.x31;
		this.state.x139 ^= this.state.x133;
		this.state.x139 = this.state.x7 & this.state.x139;
		this.state.x133 = this.state.x23 ^ this.state.x61;
		this.state.x107 ^= this.state.x133;
		this.state.x107 &= ~this.state.x31;
		this.state.x107 ^= this.state.x140;
		this.state.x67 = this.state.x15 & ~this.state.x133;
		this.state.x67 &= this.state.x31;
		this.state.x141 ^= this.state.x133;
		this.state.x116 ^= this.state.x141;
		this.state.x116 = this.state.x7 & this.state.x116;
		this.state.x116 ^= this.state.x68;
		this.state.x87 ^= this.state.x133;
		this.state.x136 ^= this.state.x87;
		this.state.x87 = this.state.x61 & ~this.state.x110;
		this.state.x133 = this.state.x23 & ~this.state.x61;
		this.state.x68 = this.state.x31 & ~this.state.x133;
		this.state.x68 ^= this.state.x140;
		this.state.x68 = this.state.x7 & this.state.x68;
		this.state.x152 ^= this.state.x133;
		this.state.x140 = this.state.x31 & ~this.state.x152;
		this.state.x140 ^= this.state.x120;
		this.state.x68 ^= this.state.x140;
		this.state.x68 &= ~this.state.x39;
		this.state.x68 ^= this.state.x116;
		this.state.x50 ^= this.state.x68;
		this.state.x152 = this.state.x31 & ~this.state.x152;
		this.state.x152 ^= this.state.x92;
		this.state.x162 ^= this.state.x152;
		this.state.x152 = this.state.x133 | this.state.x61;
		this.state.x160 ^= this.state.x152;
		this.state.x122 ^= this.state.x160;
		this.state.x122 = this.state.x7 & this.state.x122;
		this.state.x122 ^= this.state.x114;
		this.state.x122 |= this.state.x39;
		this.state.x122 ^= this.state.x136;
		// x122 has x28 folded in here and is read again much later together with x6 and x60.
		this.state.x122 = this.state.x122 ^ this.state.x28;
		this.state.x85 ^= this.state.x152;
		this.state.x67 ^= this.state.x85;
		this.state.x139 ^= this.state.x67;
		this.state.x139 &= ~this.state.x39;
		this.state.x139 ^= this.state.x162;
		this.state.x54 ^= this.state.x139;
		this.state.x139 = this.state.x15 & this.state.x133;
		this.state.x139 ^= this.state.x133;
		this.state.x139 = this.state.x7 & ~this.state.x139;
		this.state.x139 ^= this.state.x107;
		this.state.x97 ^= this.state.x139;
		this.state.x32 ^= this.state.x97;
		// x108 is overwritten only now, after every earlier read that needed its incoming value.
		this.state.x108 = this.state.x108 & ~this.state.x30;
		this.state.x108 ^= this.state.x60;
		this.state.x108 &= this.state.x38;
		this.state.x108 |= this.state.x6;
		this.state.x108 ^= this.state.x71;
		this.state.x75 ^= this.state.x108;
		this.state.x55 ^= this.state.x75;
		// Right after x55 changes, x48 keeps only the bits where x55 is 0 and x91 becomes the x55
		// bits where the old x91 was 0.
		this.state.x48 = this.state.x48 & ~this.state.x55;
		this.state.x91 = this.state.x55 & ~this.state.x91;
		this.state.x75 = this.state.x30 | this.state.x60;
		this.state.x75 = this.state.x38 & ~this.state.x75;
		this.state.x65 ^= this.state.x75;
		this.state.x65 = this.state.x14 & this.state.x65;
		this.state.x65 = this.state.x59 ^ this.state.x65;
		this.state.x51 ^= this.state.x65;
		this.state.x142 ^= this.state.x51;
		// x65 starts as x5 | x51; x59 then becomes x27 | x65 | x121, and x65 is widened by x27
		// without x121.
		this.state.x65 = this.state.x5 | this.state.x51;
		this.state.x59 = this.state.x27 | this.state.x65;
		this.state.x59 = this.state.x121 | this.state.x59;
		this.state.x65 = this.state.x27 | this.state.x65;
		// x75 is first x51 & ~x5 and later, in the second half of this block, the mirror x5 &
		// ~x51; reads in between use the first version.
		this.state.x75 = this.state.x51 & ~this.state.x5;
		this.state.x108 = this.state.x75 & ~this.state.x27;
		this.state.x71 = this.state.x75 & ~this.state.x121;
		this.state.x97 = this.state.x75 ^ this.state.x27;
		this.state.x97 ^= this.state.x121;
		this.state.x139 = this.state.x51 & ~this.state.x75;
		this.state.x107 = this.state.x121 | this.state.x139;
		this.state.x107 = this.state.x51 ^ this.state.x107;
		this.state.x133 = this.state.x139 ^ this.state.x27;
		this.state.x133 &= ~this.state.x121;
		this.state.x133 ^= this.state.x157;
		this.state.x65 ^= this.state.x139;
		this.state.x65 &= ~this.state.x121;
		this.state.x65 = this.state.x51 ^ this.state.x65;
		this.state.x139 = this.state.x75 & ~this.state.x27;
		this.state.x157 = this.state.x27 | this.state.x75;
		this.state.x76 ^= this.state.x157;
		this.state.x157 = this.state.x51 & ~this.state.x27;
		this.state.x162 = this.state.x51 & this.state.x5;
		this.state.x67 = this.state.x5 ^ this.state.x51;
		this.state.x85 = this.state.x67 & ~this.state.x27;
		this.state.x85 = this.state.x162 ^ this.state.x85;
		this.state.x161 ^= this.state.x85;
		this.state.x85 = this.state.x67 & ~this.state.x27;
		this.state.x85 = this.state.x75 ^ this.state.x85;
		this.state.x157 = this.state.x67 ^ this.state.x157;
		this.state.x157 |= this.state.x121;
		this.state.x75 = this.state.x5 & ~this.state.x51;
		this.state.x162 = this.state.x27 | this.state.x75;
		this.state.x162 = this.state.x67 ^ this.state.x162;
		this.state.x157 ^= this.state.x162;
		this.state.x162 = this.state.x27 | this.state.x75;
		this.state.x162 = this.state.x5 ^ this.state.x162;
		this.state.x152 = this.state.x121 | this.state.x162;
		this.state.x71 ^= this.state.x162;
		this.state.x162 = this.state.x75 | this.state.x51;
		// x162 & ~x27 is computed three times into x136 and combined differently each time (into
		// x130 and x59, with x51, with x67), because x136 is overwritten between the uses.
		this.state.x136 = this.state.x162 & ~this.state.x27;
		this.state.x130 ^= this.state.x136;
		this.state.x59 ^= this.state.x136;
		this.state.x136 = this.state.x162 & ~this.state.x27;
		this.state.x136 = this.state.x51 ^ this.state.x136;
		this.state.x152 ^= this.state.x136;
		this.state.x136 = this.state.x162 & ~this.state.x27;
		this.state.x136 = this.state.x67 ^ this.state.x136;
		this.state.x136 |= this.state.x121;
		this.state.x139 ^= this.state.x162;
		this.state.x136 ^= this.state.x139;
		this.state.x139 = this.state.x75 & ~this.state.x27;
		this.state.x139 = this.state.x67 ^ this.state.x139;
		this.state.x139 |= this.state.x121;
		this.state.x139 ^= this.state.x142;
		this.state.x108 = this.state.x75 ^ this.state.x108;
		this.state.x108 ^= this.state.x121;
		// Chain of AND-NOT steps: x1 = x17 & ~x1, then x25 = x1 & ~x25, then x25 = x33 & ~x25.
		// Each uses the value produced just before, so the order is fixed.
		this.state.x1 = this.state.x17 & ~this.state.x1;
		this.state.x25 = this.state.x1 & ~this.state.x25;
		this.state.x25 = this.state.x33 & ~this.state.x25;
		this.state.x80 ^= this.state.x25;
		this.state.x80 |= this.state.x63;
		this.state.x80 ^= this.state.x103;
		// x12 takes its new value and is then the main mask of the following statements, paired
		// with x4, x101, x112, x146 and x20.
		this.state.x12 ^= this.state.x80;
		this.state.x80 = this.state.x12 & ~this.state.x101;
		this.state.x80 &= ~this.state.x36;
		this.state.x103 = this.state.x12 & this.state.x4;
		this.state.x103 ^= this.state.x20;
		this.state.x25 = this.state.x4 ^ this.state.x12;
		this.state.x33 = this.state.x12 & ~this.state.x112;
		this.state.x33 ^= this.state.x112;
		this.state.x33 |= this.state.x36;
		this.state.x1 = this.state.x12 & this.state.x4;
		this.state.x1 ^= this.state.x70;
		this.state.x70 = this.state.x12 & ~this.state.x146;
		this.state.x70 ^= this.state.x112;
		this.state.x17 = this.state.x70 | this.state.x36;
		this.state.x17 ^= this.state.x25;
		this.state.x70 |= this.state.x36;
		this.state.x70 ^= this.state.x1;
		this.state.x70 |= this.state.x28;
		this.state.x1 = this.state.x12 & ~this.state.x20;
		this.state.x1 ^= this.state.x98;
		this.state.x33 ^= this.state.x1;
		this.state.x104 = this.state.x12 & this.state.x104;
		this.state.x104 |= this.state.x36;
		this.state.x1 = this.state.x12 & ~this.state.x4;
		this.state.x1 ^= this.state.x146;
		this.state.x104 ^= this.state.x1;
		this.state.x70 ^= this.state.x104;
		this.state.x129 = this.state.x12 & ~this.state.x129;
		this.state.x129 ^= this.state.x101;
		this.state.x80 ^= this.state.x129;
		this.state.x129 = this.state.x12 & ~this.state.x146;
		this.state.x129 &= ~this.state.x36;
		this.state.x129 ^= this.state.x103;
		this.state.x129 &= ~this.state.x28;
		this.state.x129 ^= this.state.x17;
		this.state.x146 = this.state.x12 & this.state.x146;
		this.state.x146 ^= this.state.x112;
		this.state.x77 ^= this.state.x146;
		this.state.x77 |= this.state.x28;
		this.state.x77 ^= this.state.x33;
		// x33 is built from x58 and x77 and folded into x63; it is then reused as scratch for x31
		// & ~x63.
		this.state.x33 = this.state.x58 & ~this.state.x77;
		this.state.x33 ^= this.state.x70;
		this.state.x63 ^= this.state.x33;
		// This value of x33 is read by the next several statements and then replaced by x39 &
		// ~x63.
		this.state.x33 = this.state.x31 & ~this.state.x63;
		this.state.x112 = this.state.x39 & ~this.state.x33;
		this.state.x17 = this.state.x33 ^ this.state.x39;
		this.state.x17 &= ~this.state.x55;
		this.state.x103 = this.state.x39 & this.state.x33;
		this.state.x103 &= ~this.state.x55;
		this.state.x103 ^= this.state.x33;
		this.state.x101 = this.state.x31 & ~this.state.x33;
		this.state.x104 = this.state.x39 & ~this.state.x101;
		this.state.x104 ^= this.state.x101;
		this.state.x101 = this.state.x39 & ~this.state.x101;
		this.state.x101 |= this.state.x55;
		this.state.x1 = this.state.x39 & ~this.state.x33;
		// x98 holds x63 ^ x31 for a handful of reads before being reassigned as scratch.
		this.state.x98 = this.state.x63 ^ this.state.x31;
		this.state.x25 = this.state.x39 & this.state.x98;
		this.state.x25 ^= this.state.x33;
		this.state.x142 = this.state.x39 & this.state.x98;
		this.state.x67 = this.state.x98 ^ this.state.x39;
		this.state.x67 &= ~this.state.x55;
		this.state.x112 ^= this.state.x98;
		this.state.x101 ^= this.state.x112;
		this.state.x98 = this.state.x39 & ~this.state.x98;
		this.state.x98 ^= this.state.x33;
		this.state.x48 ^= this.state.x98;
		this.state.x48 = this.state.x47 & ~this.state.x48;
		this.state.x98 = this.state.x63 & this.state.x31;
		this.state.x98 = this.state.x39 & this.state.x98;
		this.state.x98 ^= this.state.x31;
		this.state.x98 |= this.state.x55;
		this.state.x33 = this.state.x39 & ~this.state.x63;
		this.state.x98 ^= this.state.x33;
		this.state.x124 = this.state.x63 & ~this.state.x124;
		this.state.x124 ^= this.state.x64;
		this.state.x12 ^= this.state.x124;
		this.state.x164 &= ~this.state.x63;
		this.state.x164 ^= this.state.x86;
		// x30 changes here. Every read of x30 before this point saw the earlier value, and every
		// later read (the x60, x22, x14 and x54 combinations) sees this one.
		this.state.x30 ^= this.state.x164;
		this.state.x164 = this.state.x63 | this.state.x31;
		this.state.x118 ^= this.state.x164;
		this.state.x124 = this.state.x55 & ~this.state.x118;
		this.state.x124 ^= this.state.x104;
		this.state.x124 = this.state.x47 & ~this.state.x124;
		this.state.x118 |= this.state.x55;
		this.state.x64 = this.state.x55 & ~this.state.x164;
		this.state.x64 ^= this.state.x112;
		this.state.x64 = this.state.x47 & this.state.x64;
		this.state.x112 = this.state.x39 & this.state.x63;
		this.state.x111 = this.state.x63 & ~this.state.x111;
		this.state.x111 ^= this.state.x86;
		// x26 is updated and then paired with x34 in several ways (XOR, AND, AND-NOT both ways,
		// OR) for the block that follows.
		this.state.x26 ^= this.state.x111;
		this.state.x111 = this.state.x50 & this.state.x26;
		this.state.x86 = this.state.x34 ^ this.state.x26;
		this.state.x33 = this.state.x34 & this.state.x26;
		this.state.x162 = this.state.x34 & ~this.state.x26;
		this.state.x114 = this.state.x26 | this.state.x162;
		this.state.x160 = this.state.x26 & ~this.state.x34;
		this.state.x92 = this.state.x26 | this.state.x34;
		this.state.x68 = this.state.x39 & ~this.state.x63;
		this.state.x68 ^= this.state.x63;
		this.state.x116 = this.state.x68 & ~this.state.x55;
		this.state.x158 = this.state.x63 & this.state.x158;
		this.state.x158 ^= this.state.x18;
		this.state.x40 ^= this.state.x158;
		this.state.x123 ^= this.state.x63;
		this.state.x91 ^= this.state.x123;
		this.state.x67 ^= this.state.x123;
		this.state.x67 = this.state.x47 & this.state.x67;
		this.state.x67 ^= this.state.x91;
		this.state.x91 = this.state.x63 & ~this.state.x31;
		this.state.x142 ^= this.state.x91;
		this.state.x17 ^= this.state.x142;
		this.state.x48 ^= this.state.x17;
		this.state.x125 ^= this.state.x91;
		this.state.x125 &= ~this.state.x55;
		this.state.x125 ^= this.state.x25;
		this.state.x125 = this.state.x47 & this.state.x125;
		this.state.x125 ^= this.state.x103;
		this.state.x125 |= this.state.x89;
		this.state.x112 ^= this.state.x91;
		this.state.x112 = this.state.x47 & ~this.state.x112;
		this.state.x112 ^= this.state.x101;
		this.state.x125 ^= this.state.x112;
		// x8 absorbs x125, and x125 is then reused as scratch starting from x39 & x91.
		this.state.x8 ^= this.state.x125;
		this.state.x125 = this.state.x39 & this.state.x91;
		this.state.x125 ^= this.state.x91;
		this.state.x125 &= ~this.state.x55;
		this.state.x125 ^= this.state.x164;
		this.state.x124 ^= this.state.x125;
		this.state.x124 = this.state.x124 & ~this.state.x89;
		this.state.x124 ^= this.state.x48;
		this.state.x124 ^= this.state.x58;
		this.state.x1 ^= this.state.x91;
		this.state.x116 ^= this.state.x1;
		this.state.x64 ^= this.state.x116;
		this.state.x91 = this.state.x31 | this.state.x91;
		this.state.x116 = this.state.x91 ^ this.state.x39;
		this.state.x116 &= ~this.state.x55;
		this.state.x116 ^= this.state.x68;
		this.state.x116 = this.state.x47 & ~this.state.x116;
		this.state.x116 ^= this.state.x98;
		this.state.x116 |= this.state.x89;
		this.state.x116 ^= this.state.x67;
		// x60 takes its new value here, and the statements after this read it together with the
		// updated x30.
		this.state.x60 ^= this.state.x116;
		// (x30 | x60) ^ x60 reduces to x30 & ~x60. Example: x30 = 1010, x60 = 1100 gives 1110 ^
		// 1100 = 0010.
		this.state.x116 = this.state.x30 | this.state.x60;
		this.state.x116 = this.state.x60 ^ this.state.x116;
		this.state.x67 = this.state.x60 & ~this.state.x30;
		this.state.x98 = this.state.x60 & ~this.state.x122;
		this.state.x68 = this.state.x60 & ~this.state.x30;
		this.state.x1 = this.state.x30 | this.state.x60;
		this.state.x48 = this.state.x60 & ~this.state.x30;
		this.state.x91 = this.state.x39 & this.state.x91;
		this.state.x91 ^= this.state.x164;
		this.state.x118 ^= this.state.x91;
		this.state.x118 = this.state.x47 & this.state.x118;
		this.state.x91 = this.state.x55 | this.state.x91;
		this.state.x91 ^= this.state.x104;
		this.state.x118 ^= this.state.x91;
		this.state.x118 = this.state.x118 & ~this.state.x89;
		this.state.x118 ^= this.state.x64;
		this.state.x10 ^= this.state.x118;
		this.state.x77 = this.state.x77 & ~this.state.x58;
		this.state.x77 ^= this.state.x70;
		// x53 is updated and then combined with x29, x45, x110, x145 and x78 under the x37 mask
		// for the next block.
		this.state.x53 ^= this.state.x77;
		this.state.x77 = this.state.x29 ^ this.state.x53;
		this.state.x77 &= ~this.state.x37;
		this.state.x70 = this.state.x53 & this.state.x110;
		this.state.x70 = this.state.x70 & ~this.state.x37;
		this.state.x118 = this.state.x53 & this.state.x145;
		this.state.x118 ^= this.state.x78;
		this.state.x118 = this.state.x118 & ~this.state.x37;
		this.state.x64 = this.state.x53 & this.state.x78;
		this.state.x64 ^= this.state.x78;
		this.state.x91 = this.state.x53 & ~this.state.x29;
		this.state.x91 = this.state.x91 & this.state.x37;
		this.state.x104 = this.state.x53 & ~this.state.x45;
		this.state.x113 ^= this.state.x104;
		this.state.x113 = this.state.x61 & this.state.x113;
		this.state.x104 = this.state.x53 & ~this.state.x45;
		this.state.x104 ^= this.state.x94;
		this.state.x118 ^= this.state.x104;
		this.state.x113 ^= this.state.x118;
		this.state.x113 |= this.state.x7;
		this.state.x118 = this.state.x95 ^ this.state.x53;
		this.state.x118 ^= this.state.x37;
		this.state.x104 = this.state.x53 & ~this.state.x29;
		this.state.x104 = this.state.x29 ^ this.state.x104;
		this.state.x164 = this.state.x104 & ~this.state.x37;
		this.state.x164 ^= this.state.x78;
		this.state.x104 |= this.state.x37;
		this.state.x104 = this.state.x53 ^ this.state.x104;
		this.state.x104 = this.state.x61 & this.state.x104;
		this.state.x104 ^= this.state.x164;
		this.state.x113 ^= this.state.x104;
		// x2 takes its new value and is then paired with x149, x162, x86 and x160.
		this.state.x2 ^= this.state.x113;
		this.state.x113 = this.state.x2 & ~this.state.x149;
		this.state.x104 = this.state.x2 & ~this.state.x149;
		this.state.x164 = this.state.x162 & this.state.x2;
		this.state.x164 |= this.state.x10;
		this.state.x125 = this.state.x2 & ~this.state.x149;
		this.state.x125 = this.state.x2 ^ this.state.x125;
		this.state.x112 = this.state.x86 & ~this.state.x2;
		this.state.x101 = this.state.x2 & ~this.state.x160;
		this.state.x101 &= ~this.state.x10;
		this.state.x103 = this.state.x53 & ~this.state.x29;
		this.state.x103 = this.state.x110 ^ this.state.x103;
		this.state.x73 = this.state.x103 ^ this.state.x73;
		this.state.x73 = this.state.x61 & this.state.x73;
		this.state.x103 = this.state.x53 & this.state.x110;
		this.state.x103 = this.state.x78 ^ this.state.x103;
		this.state.x25 = this.state.x53 & this.state.x45;
		this.state.x91 = this.state.x25 ^ this.state.x91;
		this.state.x91 = this.state.x61 & this.state.x91;
		this.state.x91 = this.state.x70 ^ this.state.x91;
		this.state.x91 |= this.state.x7;
		this.state.x25 = this.state.x37 | this.state.x25;
		this.state.x25 = this.state.x64 ^ this.state.x25;
		this.state.x73 ^= this.state.x25;
		this.state.x95 = this.state.x53 & this.state.x95;
		this.state.x95 = this.state.x29 ^ this.state.x95;
		this.state.x69 = this.state.x95 ^ this.state.x69;
		this.state.x69 = this.state.x61 & ~this.state.x69;
		this.state.x145 ^= this.state.x53;
		this.state.x95 = this.state.x53 & ~this.state.x110;
		this.state.x95 = this.state.x143 ^ this.state.x95;
		this.state.x95 = this.state.x37 & ~this.state.x95;
		this.state.x95 = this.state.x103 ^ this.state.x95;
		this.state.x87 = this.state.x95 ^ this.state.x87;
		this.state.x91 = this.state.x87 ^ this.state.x91;
		// x4 is updated and then paired with x26 and x50 throughout the next block.
		this.state.x4 ^= this.state.x91;
		this.state.x91 = this.state.x12 & this.state.x4;
		this.state.x87 = this.state.x4 & this.state.x26;
		this.state.x95 = this.state.x50 & this.state.x87;
		this.state.x111 ^= this.state.x87;
		// x25 = x4 & ~(x4 & ~x26) equals x4 & x26. Example: x4 = 1100, x26 = 1010 gives x143 =
		// 0100 and x25 = 1100 & 1011 = 1000.
		this.state.x143 = this.state.x4 & ~this.state.x26;
		this.state.x25 = this.state.x4 & ~this.state.x143;
		this.state.x64 = this.state.x50 & ~this.state.x25;
		this.state.x70 = this.state.x50 & ~this.state.x143;
		this.state.x17 = this.state.x50 & this.state.x143;
		this.state.x142 = this.state.x50 & this.state.x143;
		this.state.x123 = this.state.x50 & this.state.x143;
		this.state.x123 = this.state.x26 ^ this.state.x123;
		this.state.x95 ^= this.state.x143;
		this.state.x158 = this.state.x50 & this.state.x143;
		this.state.x143 = this.state.x50 & ~this.state.x143;
		this.state.x143 = this.state.x26 ^ this.state.x143;
		this.state.x18 = this.state.x50 & ~this.state.x4;
		this.state.x18 = this.state.x4 ^ this.state.x18;
		this.state.x140 = this.state.x26 ^ this.state.x4;
		this.state.x70 ^= this.state.x140;
		this.state.x120 = this.state.x50 & ~this.state.x140;
		this.state.x120 ^= this.state.x87;
		this.state.x87 = this.state.x50 & this.state.x140;
		this.state.x87 = this.state.x25 ^ this.state.x87;
		this.state.x25 = this.state.x26 | this.state.x4;
		this.state.x158 = this.state.x25 ^ this.state.x158;
		this.state.x64 = this.state.x25 ^ this.state.x64;
		this.state.x141 = this.state.x50 & ~this.state.x4;
		this.state.x141 = this.state.x140 ^ this.state.x141;
		this.state.x79 = this.state.x50 & ~this.state.x4;
		this.state.x79 = this.state.x25 ^ this.state.x79;
		this.state.x25 = this.state.x26 & ~this.state.x4;
		this.state.x147 = this.state.x50 & this.state.x25;
		this.state.x142 = this.state.x25 ^ this.state.x142;
		this.state.x137 = this.state.x25 | this.state.x4;
		this.state.x128 = this.state.x50 & this.state.x137;
		this.state.x128 = this.state.x140 ^ this.state.x128;
		this.state.x131 = this.state.x50 & this.state.x137;
		this.state.x131 = this.state.x26 ^ this.state.x131;
		this.state.x154 = this.state.x53 & ~this.state.x94;
		this.state.x154 = this.state.x78 ^ this.state.x154;
		this.state.x154 |= this.state.x37;
		this.state.x154 = this.state.x103 ^ this.state.x154;
		this.state.x69 = this.state.x154 ^ this.state.x69;
		this.state.x69 = this.state.x69 & ~this.state.x7;
		this.state.x69 = this.state.x73 ^ this.state.x69;
		this.state.x16 = this.state.x69 ^ this.state.x16;
		// (x16 & ~x32) ^ x32 equals x16 | x32, since the two parts never share a bit. Example: x16
		// = 1100, x32 = 1010 gives 0100 ^ 1010 = 1110.
		this.state.x69 = this.state.x16 & ~this.state.x32;
		this.state.x69 ^= this.state.x32;
		this.state.x73 = this.state.x16 & ~this.state.x32;
		this.state.x154 = this.state.x32 ^ this.state.x16;
		this.state.x103 = this.state.x16 & this.state.x32;
		this.state.x94 = this.state.x53 & ~this.state.x94;
		this.state.x94 = this.state.x110 ^ this.state.x94;
		this.state.x77 = this.state.x94 ^ this.state.x77;
		this.state.x94 = this.state.x61 & ~this.state.x77;
		this.state.x94 = this.state.x118 ^ this.state.x94;
		this.state.x77 = this.state.x61 & this.state.x77;
		this.state.x118 = this.state.x45 ^ this.state.x53;
		this.state.x118 = this.state.x118 & ~this.state.x37;
		this.state.x118 = this.state.x145 ^ this.state.x118;
		this.state.x77 = this.state.x118 ^ this.state.x77;
		this.state.x77 = this.state.x77 & ~this.state.x7;
		this.state.x77 = this.state.x94 ^ this.state.x77;
		this.state.x22 ^= this.state.x77;
		// x77 starts as x60 | x22 for the reads below and is replaced by x22 & ~x60 only after
		// x94, x145 and x102 have used the union.
		this.state.x77 = this.state.x60 | this.state.x22;
		this.state.x48 ^= this.state.x77;
		this.state.x94 = this.state.x77 & ~this.state.x60;
		this.state.x94 |= this.state.x30;
		this.state.x118 = this.state.x22 & this.state.x60;
		this.state.x145 = this.state.x30 | this.state.x118;
		this.state.x145 = this.state.x77 ^ this.state.x145;
		this.state.x110 = this.state.x30 | this.state.x118;
		this.state.x78 = this.state.x60 & ~this.state.x118;
		this.state.x132 = this.state.x78 ^ this.state.x30;
		this.state.x68 = this.state.x22 ^ this.state.x68;
		this.state.x82 = this.state.x22 ^ this.state.x60;
		this.state.x81 = this.state.x30 | this.state.x82;
		this.state.x81 = this.state.x118 ^ this.state.x81;
		this.state.x102 = this.state.x82 & ~this.state.x30;
		this.state.x102 = this.state.x77 ^ this.state.x102;
		this.state.x77 = this.state.x22 & ~this.state.x60;
		this.state.x110 = this.state.x77 ^ this.state.x110;
		this.state.x56 = this.state.x77 & ~this.state.x30;
		this.state.x56 = this.state.x60 ^ this.state.x56;
		this.state.x119 = this.state.x77 & ~this.state.x30;
		this.state.x77 = this.state.x77 & ~this.state.x30;
		this.state.x77 = this.state.x82 ^ this.state.x77;
		this.state.x88 = this.state.x146 ^ this.state.x88;
		this.state.x88 = this.state.x28 | this.state.x88;
		this.state.x88 = this.state.x80 ^ this.state.x88;
		this.state.x80 = this.state.x58 & ~this.state.x88;
		this.state.x80 = this.state.x129 ^ this.state.x80;
		// x49 is updated and then ORs or masks several earlier results (x138, x72, x150, x144,
		// x74, x155) before they feed x14 and x0.
		this.state.x49 = this.state.x80 ^ this.state.x49;
		this.state.x138 = this.state.x49 | this.state.x138;
		this.state.x138 = this.state.x99 ^ this.state.x138;
		this.state.x138 |= this.state.x134;
		this.state.x72 = this.state.x49 | this.state.x72;
		this.state.x72 = this.state.x127 ^ this.state.x72;
		this.state.x150 = this.state.x49 | this.state.x150;
		this.state.x150 = this.state.x66 ^ this.state.x150;
		this.state.x150 = this.state.x150 & ~this.state.x134;
		this.state.x144 &= ~this.state.x49;
		this.state.x144 = this.state.x100 ^ this.state.x144;
		this.state.x74 = this.state.x49 | this.state.x74;
		this.state.x74 = this.state.x106 ^ this.state.x74;
		this.state.x74 |= this.state.x134;
		this.state.x74 = this.state.x144 ^ this.state.x74;
		this.state.x14 = this.state.x74 ^ this.state.x14;
		this.state.x74 = this.state.x14 | this.state.x30;
		this.state.x144 = this.state.x1 & ~this.state.x14;
		this.state.x155 = this.state.x49 | this.state.x155;
		this.state.x155 = this.state.x163 ^ this.state.x155;
		this.state.x138 = this.state.x155 ^ this.state.x138;
		// x0 changes here; the block that follows pairs the new x0 with x54, x32 and x73.
		this.state.x0 ^= this.state.x138;
		this.state.x138 = this.state.x32 & ~this.state.x0;
		this.state.x138 = this.state.x8 & ~this.state.x138;
		this.state.x155 = this.state.x54 & ~this.state.x0;
		this.state.x163 = this.state.x54 & ~this.state.x0;
		this.state.x106 = this.state.x54 & this.state.x0;
		// x100 becomes x30 & ~(x54 & x0).
		this.state.x100 = this.state.x54 & this.state.x0;
		this.state.x100 = this.state.x30 & ~this.state.x100;
		this.state.x66 = this.state.x54 & ~this.state.x0;
		this.state.x73 = this.state.x0 & this.state.x73;
		this.state.x154 = this.state.x154 & ~this.state.x0;
		this.state.x127 = this.state.x54 & ~this.state.x0;
		this.state.x127 = this.state.x127 & this.state.x30;
		this.state.x99 = this.state.x54 & ~this.state.x0;
		this.state.x13 = this.state.x13 & ~this.state.x49;
		this.state.x13 = this.state.x153 ^ this.state.x13;
		this.state.x13 |= this.state.x134;
		this.state.x13 = this.state.x72 ^ this.state.x13;
		this.state.x36 ^= this.state.x13;
		this.state.x151 &= ~this.state.x49;
		this.state.x151 = this.state.x126 ^ this.state.x151;
		this.state.x150 = this.state.x151 ^ this.state.x150;
		// x105 is updated and then combined with x160, x34, x114, x92, x86 and x26 under the x2
		// and x10 masks.
		this.state.x105 ^= this.state.x150;
		this.state.x150 = this.state.x105 & this.state.x160;
		this.state.x150 = this.state.x150 & ~this.state.x2;
		this.state.x151 = this.state.x160 ^ this.state.x105;
		this.state.x151 |= this.state.x2;
		this.state.x126 = this.state.x105 & this.state.x34;
		this.state.x126 = this.state.x33 ^ this.state.x126;
		this.state.x33 = this.state.x126 & ~this.state.x2;
		this.state.x13 = this.state.x105 & this.state.x114;
		this.state.x13 |= this.state.x2;
		this.state.x72 = this.state.x105 & ~this.state.x92;
		this.state.x72 = this.state.x86 ^ this.state.x72;
		this.state.x112 = this.state.x72 ^ this.state.x112;
		this.state.x112 &= ~this.state.x10;
		this.state.x112 = this.state.x150 ^ this.state.x112;
		this.state.x150 = this.state.x105 & ~this.state.x34;
		this.state.x150 = this.state.x86 ^ this.state.x150;
		this.state.x13 = this.state.x150 ^ this.state.x13;
		this.state.x150 = this.state.x105 & this.state.x34;
		this.state.x150 = this.state.x34 ^ this.state.x150;
		this.state.x150 |= this.state.x2;
		this.state.x162 = this.state.x105 & this.state.x162;
		this.state.x151 = this.state.x162 ^ this.state.x151;
		this.state.x151 |= this.state.x10;
		this.state.x162 = this.state.x105 & this.state.x34;
		this.state.x162 = this.state.x160 ^ this.state.x162;
		this.state.x162 &= ~this.state.x2;
		this.state.x162 = this.state.x126 ^ this.state.x162;
		this.state.x162 &= ~this.state.x10;
		this.state.x162 = this.state.x13 ^ this.state.x162;
		this.state.x13 = this.state.x2 | this.state.x105;
		this.state.x13 &= this.state.x10;
		this.state.x126 = this.state.x105 & ~this.state.x86;
		this.state.x126 = this.state.x34 ^ this.state.x126;
		this.state.x153 = this.state.x2 | this.state.x126;
		this.state.x80 = this.state.x105 & ~this.state.x34;
		this.state.x80 |= this.state.x2;
		this.state.x80 = this.state.x126 ^ this.state.x80;
		this.state.x92 = this.state.x105 & ~this.state.x92;
		this.state.x92 = this.state.x160 ^ this.state.x92;
		this.state.x126 = this.state.x105 & this.state.x160;
		this.state.x126 = this.state.x26 ^ this.state.x126;
		this.state.x126 |= this.state.x2;
		this.state.x126 = this.state.x72 ^ this.state.x126;
		this.state.x101 = this.state.x126 ^ this.state.x101;
		this.state.x126 = this.state.x105 & ~this.state.x26;
		this.state.x126 = this.state.x86 ^ this.state.x126;
		this.state.x150 = this.state.x126 ^ this.state.x150;
		this.state.x13 = this.state.x150 ^ this.state.x13;
		this.state.x150 |= this.state.x10;
		this.state.x150 = this.state.x80 ^ this.state.x150;
		this.state.x33 = this.state.x126 ^ this.state.x33;
		this.state.x33 |= this.state.x10;
		this.state.x33 = this.state.x92 ^ this.state.x33;
		this.state.x92 = this.state.x105 & ~this.state.x160;
		this.state.x92 = this.state.x34 ^ this.state.x92;
		this.state.x92 &= ~this.state.x2;
		this.state.x151 = this.state.x92 ^ this.state.x151;
		this.state.x114 = this.state.x105 & this.state.x114;
		this.state.x114 = this.state.x160 ^ this.state.x114;
		this.state.x153 = this.state.x114 ^ this.state.x153;
		this.state.x164 = this.state.x153 ^ this.state.x164;
		// x58 is rebuilt as x88 & ~x58 XOR x129 and folded into x35, which gates the rest of the
		// pass.
		this.state.x58 = this.state.x88 & ~this.state.x58;
		this.state.x58 = this.state.x129 ^ this.state.x58;
		this.state.x35 ^= this.state.x58;
		this.state.x161 |= this.state.x35;
		this.state.x161 = this.state.x133 ^ this.state.x161;
		this.state.x161 &= this.state.x43;
		this.state.x65 &= ~this.state.x35;
		this.state.x65 = this.state.x108 ^ this.state.x65;
		this.state.x75 |= this.state.x35;
		this.state.x75 = this.state.x97 ^ this.state.x75;
		// x108 = x19 & ~(x19 & ~x35) equals x19 & x35, the same identity as for x25 above.
		this.state.x97 = this.state.x19 & ~this.state.x35;
		this.state.x108 = this.state.x19 & ~this.state.x97;
		this.state.x133 = this.state.x3 | this.state.x108;
		this.state.x58 = this.state.x27 | this.state.x108;
		this.state.x108 = this.state.x27 | this.state.x108;
		this.state.x108 = this.state.x57 & this.state.x108;
		this.state.x129 = this.state.x97 & ~this.state.x27;
		this.state.x129 = this.state.x97 ^ this.state.x129;
		this.state.x129 = this.state.x57 & this.state.x129;
		this.state.x157 &= ~this.state.x35;
		this.state.x157 = this.state.x152 ^ this.state.x157;
		this.state.x161 = this.state.x157 ^ this.state.x161;
		// x6 takes its new value here; earlier reads of x6 in this pass saw the incoming value.
		this.state.x6 = this.state.x161 ^ this.state.x6;
		// (x6 | x122) ^ x122 equals x6 & ~x122. Both x157 and x161 then take that value ANDed with
		// x60.
		this.state.x161 = this.state.x6 | this.state.x122;
		this.state.x161 = this.state.x122 ^ this.state.x161;
		this.state.x157 = this.state.x161 & this.state.x60;
		this.state.x161 = this.state.x161 & this.state.x60;
		this.state.x152 = this.state.x60 & ~this.state.x6;
		this.state.x152 = this.state.x52 & ~this.state.x152;
		this.state.x88 = this.state.x6 | this.state.x122;
		this.state.x153 = this.state.x88 & ~this.state.x60;
		this.state.x88 |= this.state.x60;
		this.state.x114 = this.state.x35 ^ this.state.x27;
		this.state.x114 = this.state.x57 & this.state.x114;
		this.state.x160 = this.state.x35 & ~this.state.x27;
		// Per bit this selects on x57: where x57 is 1 the result is NOT (x35 & ~x27), where x57 is
		// 0 it is x19, because x19 ^ ~(x19 ^ t) = ~t. Example: x57 = 1, x19 = 0, t = 1 gives 0 ^
		// ~(1) = 0, which is ~t.
		this.state.x160 = this.state.x19 ^ this.state.x160;
		this.state.x160 = this.state.x57 & ~this.state.x160;
		this.state.x160 = this.state.x19 ^ this.state.x160;
		this.state.x160 |= this.state.x3;
		this.state.x160 = this.state.x129 ^ this.state.x160;
		this.state.x160 &= ~this.state.x11;
		this.state.x130 |= this.state.x35;
		this.state.x130 = this.state.x59 ^ this.state.x130;
		this.state.x130 = this.state.x43 & ~this.state.x130;
		this.state.x130 = this.state.x65 ^ this.state.x130;
		// x135 takes its new value and then masks x151, x101, x112, x33 and x125.
		this.state.x135 ^= this.state.x130;
		this.state.x151 &= ~this.state.x135;
		this.state.x151 = this.state.x13 ^ this.state.x151;
		this.state.x39 ^= this.state.x151;
		this.state.x101 &= ~this.state.x135;
		this.state.x101 = this.state.x164 ^ this.state.x101;
		this.state.x45 ^= this.state.x101;
		this.state.x101 = this.state.x2 & ~this.state.x135;
		this.state.x112 |= this.state.x135;
		this.state.x112 = this.state.x162 ^ this.state.x112;
		this.state.x134 ^= this.state.x112;
		this.state.x33 |= this.state.x135;
		this.state.x33 = this.state.x150 ^ this.state.x33;
		this.state.x33 ^= this.state.x43;
		this.state.x125 &= ~this.state.x135;
		this.state.x76 |= this.state.x35;
		this.state.x76 = this.state.x107 ^ this.state.x76;
		this.state.x76 &= this.state.x43;
		this.state.x107 = this.state.x35 ^ this.state.x19;
		this.state.x159 ^= this.state.x107;
		// x150 reads x159 before x159 is ORed with x57, so the two fields end up with different
		// values.
		this.state.x150 = this.state.x159 ^ this.state.x57;
		this.state.x159 = this.state.x57 | this.state.x159;
		this.state.x112 = this.state.x35 & ~this.state.x19;
		this.state.x162 = this.state.x112 ^ this.state.x27;
		this.state.x162 = this.state.x162 ^ this.state.x57;
		this.state.x93 = this.state.x112 ^ this.state.x93;
		this.state.x108 = this.state.x93 ^ this.state.x108;
		this.state.x108 &= ~this.state.x3;
		this.state.x164 = this.state.x112 & ~this.state.x27;
		this.state.x151 = this.state.x112 & ~this.state.x27;
		this.state.x151 = this.state.x97 ^ this.state.x151;
		this.state.x58 = this.state.x112 ^ this.state.x58;
		this.state.x13 = this.state.x57 & ~this.state.x58;
		this.state.x13 = this.state.x151 ^ this.state.x13;
		this.state.x108 = this.state.x13 ^ this.state.x108;
		this.state.x58 = this.state.x57 & this.state.x58;
		this.state.x13 = this.state.x35 & ~this.state.x27;
		this.state.x13 = this.state.x97 ^ this.state.x13;
		this.state.x114 = this.state.x13 ^ this.state.x114;
		this.state.x114 &= ~this.state.x3;
		// x13 becomes x57 & ~(x35 & ~x27). It is not read again in this pass, so it stays in the
		// state for later readers.
		this.state.x13 = this.state.x35 & ~this.state.x27;
		this.state.x13 = this.state.x57 & ~this.state.x13;
		// Final step: x130 = (x97 ^ (x27 | x35)) | x57. Nothing in this pass reads it afterwards,
		// so it stays in the state for later readers.
		this.state.x151 = this.state.x27 | this.state.x35;
		this.state.x151 = this.state.x97 ^ this.state.x151;
		this.state.x130 = this.state.x151 | this.state.x57;
	}
}
