/*
 * Rewrites the fields of a CipherState, shared with other BlockTransform objects, through one
 * fixed, branch-free sequence of bitwise assignments. Because only &, |, ^ and ~ are used, every
 * bit position of a field is computed independently, so a field w bits wide carries w parallel
 * one-bit evaluations of the same circuit. Many fields act both as inputs and as scratch space: a
 * value is computed into a field, read a few statements later and then overwritten. Other fields
 * have a result folded in with XOR, and those new values become inputs for the groups of
 * statements that follow. Statement order is therefore part of the computation, and several fields
 * are read before this method writes them, so each call depends on what the state held on entry,
 * including values a previous call left behind.
 */
package unnamed;

/**
 * Mixes the shared cipher state with a fixed sequence of Boolean operations.
 *<p>
 * Every step combines fields of the state with AND, OR, XOR and AND-NOT and writes the result back into the state.
 *</p>
 */
final class StateMixer implements BlockTransform
{
    // The cipher state to mix.
    private final CipherState state;

    /**
     * The state reference is stored as given. A null state is accepted here, but process then
     * throws NullPointerException at its first field access.
     */
    StateMixer(CipherState state)
    {
        // Every other holder of this CipherState sees each change process makes, and other
        // transforms sharing it see the mixed values on their next call.
        this.state = state;
    }

    /**
     * {@inheritDoc}
     * <p>
     *     This method ignores its input and output arguments and applies the mixing step to the shared state.
     * </p>
     *
     * @param input an input byte array
     * @param output an output byte array
     */
    @Override
    public final void process(byte[] input, byte[] output)
    {
        // x118 takes the bits of x29 that are clear in x45; with x29 = 1100 and x45 = 1010 (low
        // four bits) the result is 0100. It is XORed into x149 at once, and x118 is then reused
        // for a different value.
        state.x118 = state.x29 & ~state.x45;
        state.x149 = state.x118 ^ state.x149;
        // x118 ends as x103 ^ (x53 | x45) and is not read again until x37 has been recomputed,
        // where it becomes the mask in x37 & ~x118.
        state.x118 = state.x53 | state.x45;
        state.x118 = state.x103 ^ state.x118;
        // x88 = x45 ^ x29 feeds two derived values: x141 adds x53 by XOR and x77 keeps the bits of
        // x88 outside x53. With x88 = 0110 and x53 = 0011, x141 = 0101 and x77 = 0100. x88 itself
        // is read again after x37 changes.
        state.x88 = state.x45 ^ state.x29;
        state.x141 = state.x88 ^ state.x53;
        state.x77 = state.x88 & ~state.x53;
        state.x139 = state.x45 & state.x29;
        // The pair (a & ~b) then a ^ that reduces to a & b, so x140 becomes x139 & x53. With a =
        // 1100 and b = 1010, the first step gives 0100 and the XOR gives 1000.
        state.x140 = state.x139 & ~state.x53;
        state.x140 = state.x139 ^ state.x140;
        // x159 and x112 both start as x53 | x139, but x159 is XORed with x103 at once while x112
        // keeps the plain OR until x37 is ORed into it further down.
        state.x159 = state.x53 | state.x139;
        state.x159 = state.x103 ^ state.x159;
        state.x112 = state.x53 | state.x139;
        // Since x139 is x45 & x29, x29 & ~x139 equals x29 & ~x45. x104 feeds x67 here and is read
        // again for x98 before being overwritten with x4 & ~x20.
        state.x104 = state.x29 & ~state.x139;
        state.x67 = state.x53 | state.x104;
        state.x67 = state.x103 ^ state.x67;
        // x164 and x129 both start from x139 & ~x53, which is zero wherever x53 is set; x164 then
        // adds x45 by XOR and x129 adds x29.
        state.x164 = state.x139 & ~state.x53;
        state.x164 = state.x45 ^ state.x164;
        state.x129 = state.x139 & ~state.x53;
        state.x129 = state.x29 ^ state.x129;
        // x82 and x72 read their own values before anything in this method writes them, so the
        // result depends on what they held on entry, such as values a previous call left after
        // using them as temporaries.
        state.x82 = state.x82 & ~state.x34;
        state.x82 = state.x99 ^ state.x82;
        state.x72 = state.x34 | state.x72;
        state.x72 = state.x100 ^ state.x72;
        // x72 becomes x82 ^ (x50 & ~(x100 ^ (x34 | old x72))) and is folded into x7. The updated
        // x7 later masks many of the terms that depend on x37.
        state.x72 = state.x50 & ~state.x72;
        state.x72 = state.x82 ^ state.x72;
        state.x7 = state.x72 ^ state.x7;
        // x72 is reused at once. The XOR chain through x133, x73 and x85 leaves x25 equal to old
        // x25 ^ x85 ^ x73 ^ x133 ^ x72, where every term except x72 is an entry value.
        state.x72 = state.x26 & state.x34;
        state.x72 = state.x2 ^ state.x72;
        state.x133 = state.x72 ^ state.x133;
        state.x73 = state.x133 ^ state.x73;
        state.x85 = state.x73 ^ state.x85;
        state.x25 = state.x85 ^ state.x25;
        state.x85 = state.x17 & ~state.x25;
        state.x73 = state.x25 | state.x17;
        // x73 and x133 both start as x25 | x17. The next XOR with x17 turns x133 into x25 & ~x17:
        // with x25 = 1010 and x17 = 0110, the OR is 1110 and the XOR gives 1000.
        state.x133 = state.x25 | state.x17;
        state.x133 = state.x17 ^ state.x133;
        // x133 keeps only bits that are set in x33 and clear in both that value and x9. It waits
        // until x1 has been recomputed before it is combined with x73 and x63.
        state.x133 = state.x33 & ~state.x133;
        state.x133 = state.x133 & ~state.x9;
        // x106 accumulates x25 by OR; the rebuilt x155 is XORed into it before x124 reads it.
        state.x106 = state.x25 | state.x106;
        // x117 follows the same pattern as x82: it clears the x34 bits from its entry value and
        // XORs in x155, which is also still an entry value here. Through x132 the result is folded
        // into x57, which drives the next group together with x41, x33 and x3.
        state.x117 = state.x117 & ~state.x34;
        state.x117 = state.x155 ^ state.x117;
        state.x132 = state.x117 ^ state.x132;
        state.x57 = state.x132 ^ state.x57;
        // x132 = x57 & x41 is kept for x147, x117 and a later x155. x147 then becomes x57 ^ ((x132
        // ^ x147) | x3).
        state.x132 = state.x57 & state.x41;
        state.x147 = state.x132 ^ state.x147;
        state.x147 = state.x147 | state.x3;
        state.x147 = state.x57 ^ state.x147;
        state.x117 = state.x33 & state.x132;
        state.x117 = state.x132 ^ state.x117;
        state.x102 = state.x117 ^ state.x102;
        state.x102 = state.x25 | state.x102;
        state.x117 = state.x41 & ~state.x132;
        // x155 and x72 receive the same value, x33 & ~x117. x155 keeps it until it is rebuilt,
        // while x72 is narrowed at once to x3 & ~(x33 & ~x117).
        state.x155 = state.x33 & ~state.x117;
        state.x72 = state.x33 & ~state.x117;
        state.x72 = state.x3 & ~state.x72;
        state.x82 = state.x117 ^ state.x33;
        // x100 reduces to the bits that are set in x41 and x33 but clear in x57, and x99 starts as
        // the bits of x3 outside that set.
        state.x100 = state.x41 & ~state.x57;
        state.x100 = state.x33 & state.x100;
        state.x99 = state.x3 & ~state.x100;
        // x119 is XOR-updated with x57 from its entry value and is used only through x74, which
        // ends as x49 | (x119 ^ (x25 | x119 | x3)). After that, x119 is reused for x33 & x57.
        state.x119 = state.x57 ^ state.x119;
        state.x74 = state.x119 | state.x3;
        state.x74 = state.x25 | state.x74;
        state.x74 = state.x119 ^ state.x74;
        state.x74 = state.x49 | state.x74;
        state.x119 = state.x33 & state.x57;
        state.x56 = state.x119 & ~state.x3;
        // x154 is updated in place by XOR with x57 & ~x41, and x124 starts from x25 | (x3 & x154).
        // The updated x154 is read again when x155 is rebuilt.
        state.x124 = state.x57 & ~state.x41;
        state.x154 = state.x124 ^ state.x154;
        state.x124 = state.x3 & state.x154;
        state.x124 = state.x25 | state.x124;
        // x138 = x57 | x41 feeds x66, x99 and later x124. x66 is XOR-updated with it from its
        // entry value and passed into x72, which is then folded into x102.
        state.x138 = state.x57 | state.x41;
        state.x66 = state.x138 ^ state.x66;
        state.x72 = state.x66 ^ state.x72;
        state.x102 = state.x72 ^ state.x102;
        state.x99 = state.x138 ^ state.x99;
        state.x99 = state.x99 & ~state.x25;
        state.x72 = state.x3 & ~state.x57;
        // x66 is overwritten with x57 ^ x41 and keeps this value for the rest of the group, where
        // x81, x143, x155, x144 and x124 all read it.
        state.x66 = state.x57 ^ state.x41;
        // x81 is built one step at a time: each AND, AND-NOT or OR narrows or widens the previous
        // value. The final XOR with x102 produces the term folded into x105.
        state.x81 = state.x33 & state.x66;
        state.x81 = state.x117 ^ state.x81;
        state.x81 = state.x3 & ~state.x81;
        state.x81 = state.x119 ^ state.x81;
        state.x81 = state.x81 & ~state.x25;
        state.x81 = state.x56 ^ state.x81;
        state.x81 = state.x49 | state.x81;
        state.x81 = state.x102 ^ state.x81;
        state.x105 = state.x81 ^ state.x105;
        // x143 ends as its entry value ^ x66 ^ x3 and is next read when the second x124 value is
        // finished.
        state.x143 = state.x66 ^ state.x143;
        state.x143 = state.x143 ^ state.x3;
        // x155 is rebuilt four times in this stretch, and each version is consumed (by x106, x99
        // and x124) before the next assignment overwrites it. Moving a consumer below the next
        // x155 assignment would feed it a different value.
        state.x155 = state.x66 ^ state.x155;
        state.x155 = state.x155 & ~state.x3;
        state.x155 = state.x82 ^ state.x155;
        state.x106 = state.x155 ^ state.x106;
        // Here x82 still holds x117 ^ x33 from above, so x155 becomes (x3 & x66) ^ x117 ^ x33.
        state.x155 = state.x3 & state.x66;
        state.x155 = state.x82 ^ state.x155;
        state.x99 = state.x155 ^ state.x99;
        state.x155 = state.x33 & state.x66;
        state.x155 = state.x132 ^ state.x155;
        state.x155 = state.x155 | state.x3;
        state.x155 = state.x154 ^ state.x155;
        // x124 combines the latest x155 with the earlier x25 | (x3 & x154), drops the x49 bits and
        // adds x106. The result is folded into x0, which later gates terms such as x62 & ~x0 and
        // x0 | x32.
        state.x124 = state.x155 ^ state.x124;
        state.x124 = state.x124 & ~state.x49;
        state.x124 = state.x106 ^ state.x124;
        state.x0 = state.x124 ^ state.x0;
        // x124 is reused for a second expression over x66, x138, x100, x3, x25 and x143. It is
        // XORed into x74, and x74 is then folded into x14.
        state.x124 = state.x33 & ~state.x66;
        state.x124 = state.x138 ^ state.x124;
        state.x124 = state.x124 | state.x3;
        state.x124 = state.x100 ^ state.x124;
        state.x124 = state.x124 & ~state.x25;
        state.x124 = state.x143 ^ state.x124;
        state.x74 = state.x124 ^ state.x74;
        state.x14 = state.x74 ^ state.x14;
        // x144 is XOR-updated with x66 from its entry value and passed through x72, giving x72 =
        // x99 ^ (x49 | (x147 ^ (x25 | (x144 ^ (x3 & ~x57))))), which is folded into x36.
        state.x144 = state.x66 ^ state.x144;
        state.x72 = state.x144 ^ state.x72;
        state.x72 = state.x25 | state.x72;
        state.x72 = state.x147 ^ state.x72;
        state.x72 = state.x72 | state.x49;
        state.x72 = state.x99 ^ state.x72;
        state.x36 = state.x72 ^ state.x36;
        // x72 = x6 | x36 uses the new x36 and is next read only after the x44 group, as x59 ^ x72.
        state.x72 = state.x6 | state.x36;
        // x59 is built from x130, x18 and its own entry value and folded into x48. The new x48 is
        // the common input for x70, x150, x131, x93, x107, x111 and x115.
        state.x59 = state.x130 | state.x59;
        state.x59 = state.x18 ^ state.x59;
        state.x48 = state.x59 ^ state.x48;
        // x70 is ANDed with x48, while x150, x131 and x93 each become x48 & ~(their own entry
        // value). Each is then XORed with a partner field (x123, x122, x153 or x114) read at its
        // entry value.
        state.x70 = state.x70 & state.x48;
        state.x70 = state.x123 ^ state.x70;
        state.x150 = state.x48 & ~state.x150;
        state.x150 = state.x122 ^ state.x150;
        state.x150 = state.x150 & ~state.x86;
        state.x131 = state.x48 & ~state.x131;
        state.x131 = state.x153 ^ state.x131;
        state.x93 = state.x48 & ~state.x93;
        state.x93 = state.x114 ^ state.x93;
        state.x93 = state.x86 | state.x93;
        state.x93 = state.x70 ^ state.x93;
        // x37 is updated by XOR here and gates most of the group that follows. x93 restarts as
        // x157 ^ (x37 | x103), masked by NOT x7.
        state.x37 = state.x93 ^ state.x37;
        state.x93 = state.x37 | state.x103;
        state.x93 = state.x157 ^ state.x93;
        state.x93 = state.x7 & ~state.x93;
        // x141 still holds x88 ^ x53 from the start of the method, so the XOR adds the new x37 to
        // it.
        state.x141 = state.x141 ^ state.x37;
        // x157 = x140 ^ (x37 & ~x146), where x146 is still its entry value. (x157 & x7) ^ x157
        // reduces to x157 & ~x7, which x61 then masks out.
        state.x157 = state.x37 & ~state.x146;
        state.x157 = state.x140 ^ state.x157;
        state.x70 = state.x157 & state.x7;
        state.x70 = state.x157 ^ state.x70;
        state.x70 = state.x61 & ~state.x70;
        // x112 becomes x7 & (x77 ^ (x37 | x53 | x139)), and x67 is XORed into it a few steps
        // later.
        state.x112 = state.x37 | state.x112;
        state.x112 = state.x77 ^ state.x112;
        state.x112 = state.x7 & state.x112;
        // x159 is cleared where x37 is set, XORed with x89 and masked by NOT x7. x89 is first
        // written further down, so this reads its entry value.
        state.x159 = state.x159 & ~state.x37;
        state.x159 = state.x89 ^ state.x159;
        state.x159 = state.x7 & ~state.x159;
        // x118 becomes x146 ^ (x37 & ~(x103 ^ (x53 | x45))). It reads x146 and x103 before either
        // is reassigned below.
        state.x118 = state.x37 & ~state.x118;
        state.x118 = state.x146 ^ state.x118;
        state.x159 = state.x118 ^ state.x159;
        // x158 combines its entry value with x37 and x53 to add a term to x93. x61 then masks x93
        // before x140 is folded in.
        state.x158 = state.x158 & ~state.x37;
        state.x158 = state.x53 ^ state.x158;
        state.x93 = state.x158 ^ state.x93;
        state.x93 = state.x61 & state.x93;
        // x140, still x139 & x53, is cleared where x37 is set, XORed back with x139, masked by NOT
        // x7 and XORed with x141. The result joins x93, which is folded into x2.
        state.x140 = state.x140 & ~state.x37;
        state.x140 = state.x139 ^ state.x140;
        state.x140 = state.x7 & ~state.x140;
        state.x140 = state.x141 ^ state.x140;
        state.x93 = state.x140 ^ state.x93;
        state.x2 = state.x93 ^ state.x2;
        // x93, x140 and x158 all receive x135 | x2. x118 becomes (x2 | x135) ^ x135, which is x2 &
        // ~x135: with x2 = 1100 and x135 = 1010 this gives 1110 ^ 1010 = 0100.
        state.x93 = state.x135 | state.x2;
        state.x140 = state.x135 | state.x2;
        state.x141 = state.x135 & ~state.x2;
        state.x158 = state.x135 | state.x2;
        state.x118 = state.x2 | state.x135;
        state.x118 = state.x135 ^ state.x118;
        // x103 = x149 ^ (x37 | x103) reads x103 as set near the start and x149 as it was updated
        // with x118 there. Both fields are then free to be reused.
        state.x103 = state.x37 | state.x103;
        state.x103 = state.x149 ^ state.x103;
        state.x67 = state.x37 | state.x67;
        state.x67 = state.x146 ^ state.x67;
        state.x112 = state.x67 ^ state.x112;
        // x67 gets x21 & ~x37 here, and x164 receives the same value a few steps later, after x164
        // has served as x37 | x5.
        state.x67 = state.x21 & ~state.x37;
        state.x146 = state.x146 & ~state.x37;
        state.x146 = state.x164 ^ state.x146;
        // x149 and x89 both start as x21 & (x37 | x5). x164 then drops the x5 bits, leaving x37 &
        // ~x5.
        state.x164 = state.x37 | state.x5;
        state.x149 = state.x21 & state.x164;
        state.x89 = state.x21 & state.x164;
        state.x164 = state.x164 & ~state.x5;
        state.x149 = state.x164 ^ state.x149;
        state.x149 = state.x29 & ~state.x149;
        state.x164 = state.x21 & ~state.x37;
        state.x157 = state.x21 & state.x37;
        state.x114 = state.x5 & ~state.x37;
        state.x89 = state.x114 ^ state.x89;
        state.x101 = state.x89 ^ state.x101;
        state.x101 = state.x84 & state.x101;
        // x114 starts as x5 & ~x37 and updates x89. It is then reshaped to x5 ^ (x21 & x114),
        // which equals x5 & ~(x21 & ~x37).
        state.x114 = state.x21 & state.x114;
        state.x114 = state.x5 ^ state.x114;
        // x89 = x37 & x5 is read for x157, x153, x120, x122 and x164 without being rewritten, and
        // is then reduced to x5 & ~x89, which equals x5 & ~x37.
        state.x89 = state.x37 & state.x5;
        state.x157 = state.x89 ^ state.x157;
        state.x157 = state.x29 & ~state.x157;
        state.x157 = state.x114 ^ state.x157;
        state.x153 = state.x21 & state.x89;
        state.x153 = state.x29 & ~state.x153;
        // x153 folds in x120 at its entry value, because x120 is first written just below. x101
        // becomes the XOR of x153 and the earlier x84-masked term, and the pair then splits on
        // x121 into an OR (x153) and an AND (x101).
        state.x153 = state.x120 ^ state.x153;
        state.x101 = state.x153 ^ state.x101;
        state.x153 = state.x101 | state.x121;
        state.x101 = state.x121 & state.x101;
        state.x120 = state.x21 & ~state.x89;
        state.x120 = state.x29 & ~state.x120;
        // x120 and x122 both begin from x21 & ~x89. x120 is narrowed by x29, while x122 adds x37
        // and updates x96 from its entry value.
        state.x122 = state.x21 & ~state.x89;
        state.x122 = state.x37 ^ state.x122;
        state.x96 = state.x122 ^ state.x96;
        state.x96 = state.x84 & ~state.x96;
        // x164 holds x21 & ~x37 at this point; XOR with x89 (x37 & x5) gives the value that feeds
        // x122 and, ANDed with x29, the next x164.
        state.x164 = state.x89 ^ state.x164;
        state.x122 = state.x29 & state.x164;
        state.x122 = state.x114 ^ state.x122;
        state.x122 = state.x84 & ~state.x122;
        state.x164 = state.x29 & state.x164;
        state.x89 = state.x5 & ~state.x89;
        state.x67 = state.x89 ^ state.x67;
        // x164 ends as x157 ^ (x84 & ~(x67 ^ (x29 & x164))), where x67 = (x5 & ~x37) ^ (x21 &
        // ~x37).
        state.x164 = state.x67 ^ state.x164;
        state.x164 = state.x84 & ~state.x164;
        state.x164 = state.x157 ^ state.x164;
        state.x89 = state.x21 & ~state.x89;
        state.x89 = state.x37 ^ state.x89;
        state.x149 = state.x89 ^ state.x149;
        state.x96 = state.x149 ^ state.x96;
        // x96 splits on x121 as x153 and x101 did above. The OR form builds x149, which is XORed
        // with x48 and then gates x158 and many later terms; the AND form is folded into x34.
        state.x149 = state.x96 | state.x121;
        state.x149 = state.x164 ^ state.x149;
        state.x149 = state.x149 ^ state.x48;
        state.x158 = state.x149 & ~state.x158;
        state.x96 = state.x121 & state.x96;
        state.x96 = state.x164 ^ state.x96;
        state.x34 = state.x96 ^ state.x34;
        // x96 is reused as x118 & ~x34 with the new x34 and is read again only when x48 is XORed
        // into it in the x26 group.
        state.x96 = state.x118 & ~state.x34;
        state.x120 = state.x89 ^ state.x120;
        state.x122 = state.x120 ^ state.x122;
        // x101 and x153 both receive the shared x122 term; x101 is folded into x52 and x153 into
        // x62. (x62 & ~x0) ^ x0 equals x62 | x0: with x62 = 1100 and x0 = 1010, 0100 ^ 1010 =
        // 1110.
        state.x101 = state.x122 ^ state.x101;
        state.x52 = state.x101 ^ state.x52;
        state.x153 = state.x122 ^ state.x153;
        state.x62 = state.x153 ^ state.x62;
        state.x153 = state.x62 & ~state.x0;
        state.x153 = state.x0 ^ state.x153;
        state.x122 = state.x62 & state.x0;
        // x88 becomes x146 ^ (x7 & ~(x129 ^ (x37 | x88))), using the early x88 and x129 values.
        // Together with x70, it forms the contribution folded into x22.
        state.x88 = state.x37 | state.x88;
        state.x88 = state.x129 ^ state.x88;
        state.x88 = state.x7 & ~state.x88;
        state.x88 = state.x146 ^ state.x88;
        state.x70 = state.x88 ^ state.x70;
        state.x22 = state.x70 ^ state.x22;
        // x98 reads its entry value, since nothing earlier in this method writes it. The chain
        // ends in x4, which with x20 produces a set of masks right after.
        state.x98 = state.x37 | state.x98;
        state.x98 = state.x77 ^ state.x98;
        state.x98 = state.x7 & ~state.x98;
        state.x98 = state.x104 ^ state.x98;
        state.x98 = state.x61 & ~state.x98;
        state.x98 = state.x112 ^ state.x98;
        state.x4 = state.x98 ^ state.x4;
        // These are pairwise forms of x4 and x20. x112 = x20 & ~(x4 & x20) equals x70 (x20 & ~x4),
        // and x101 = (x20 | x4) & ~x20 equals x104 (x4 & ~x20).
        state.x98 = state.x4 & state.x20;
        state.x112 = state.x20 & ~state.x98;
        state.x104 = state.x4 & ~state.x20;
        state.x77 = state.x104 & ~state.x36;
        state.x70 = state.x20 & ~state.x4;
        state.x88 = state.x36 & state.x70;
        state.x146 = state.x4 ^ state.x20;
        state.x129 = state.x20 | state.x4;
        state.x101 = state.x129 & ~state.x20;
        // x139 still holds x45 & x29 from the start. The result of this chain goes into x16, which
        // later pairs with x32.
        state.x139 = state.x37 | state.x139;
        state.x139 = state.x113 ^ state.x139;
        state.x139 = state.x139 & state.x7;
        state.x139 = state.x103 ^ state.x139;
        state.x139 = state.x139 & state.x61;
        state.x139 = state.x159 ^ state.x139;
        state.x16 = state.x139 ^ state.x16;
        // x107 becomes x86 | (x13 ^ (x48 & ~x107)) and waits for x115. x111 produces the term
        // XORed with x150 into x15, reading x13 and x110 at their entry values.
        state.x107 = state.x48 & ~state.x107;
        state.x107 = state.x13 ^ state.x107;
        state.x107 = state.x86 | state.x107;
        state.x111 = state.x48 & state.x111;
        state.x111 = state.x110 ^ state.x111;
        state.x150 = state.x111 ^ state.x150;
        state.x15 = state.x150 ^ state.x15;
        // x15 ^ x39 seeds x150, and x111 turns it into the contribution to x71. The following
        // steps derive masks from x15, x61, x39 and x31, reusing x111, x110, x13, x159, x151, x103
        // and x150 in a fixed order.
        state.x150 = state.x15 ^ state.x39;
        state.x111 = state.x150 & state.x31;
        state.x111 = state.x151 ^ state.x111;
        state.x71 = state.x111 ^ state.x71;
        state.x111 = state.x15 & ~state.x61;
        state.x151 = state.x61 | state.x111;
        state.x151 = state.x151 & ~state.x39;
        state.x110 = state.x111 & ~state.x39;
        // (x111 & ~x39) ^ x111 reduces to x111 & x39, here x15 & ~x61 & x39, before x31 masks it.
        state.x110 = state.x111 ^ state.x110;
        state.x110 = state.x110 & state.x31;
        state.x13 = state.x111 ^ state.x39;
        state.x13 = state.x31 & state.x13;
        state.x111 = state.x39 | state.x111;
        // x139 = x15 ^ x61 is folded into x136 and reused for x159 and x150 below.
        state.x139 = state.x15 ^ state.x61;
        state.x136 = state.x139 ^ state.x136;
        state.x159 = state.x15 & ~state.x39;
        state.x68 = state.x159 ^ state.x68;
        state.x68 = state.x68 & ~state.x23;
        // x159 is still x15 & ~x39, so this assignment writes the same value again before the x139
        // XOR.
        state.x159 = state.x15 & ~state.x39;
        state.x159 = state.x139 ^ state.x159;
        state.x159 = state.x159 & state.x31;
        state.x159 = state.x151 ^ state.x159;
        state.x159 = state.x23 | state.x159;
        // x151 = x15 | x61 first masks x103 as x31 & ~x151. It then becomes x15 ^ (x39 | x151),
        // which equals (x39 | x61) & ~x15.
        state.x151 = state.x15 | state.x61;
        state.x103 = state.x31 & ~state.x151;
        state.x103 = state.x150 ^ state.x103;
        state.x79 = state.x103 ^ state.x79;
        state.x151 = state.x39 | state.x151;
        state.x151 = state.x15 ^ state.x151;
        // x103 = x61 & ~x15, so x61 & ~x103 is x61 & x15. ORed with x39 and XORed with x103, that
        // forms the base of x150.
        state.x103 = state.x61 & ~state.x15;
        state.x150 = state.x61 & ~state.x103;
        state.x150 = state.x39 | state.x150;
        state.x150 = state.x103 ^ state.x150;
        state.x150 = state.x31 & state.x150;
        state.x150 = state.x139 ^ state.x150;
        state.x160 = state.x150 ^ state.x160;
        // x76 reads its entry value, gathers x103, x23, x110, x7 and x79, and is folded into x32.
        // x32 and x16 then give the masks used with x24: x76 = x32 & ~x16, x79 = x32 & x16, x89 =
        // x16 | x32 and x164 = x16 ^ x32.
        state.x76 = state.x103 ^ state.x76;
        state.x76 = state.x76 & ~state.x23;
        state.x76 = state.x110 ^ state.x76;
        state.x76 = state.x7 & ~state.x76;
        state.x76 = state.x79 ^ state.x76;
        state.x32 = state.x76 ^ state.x32;
        state.x76 = state.x32 & ~state.x16;
        state.x79 = state.x32 & ~state.x76;
        state.x110 = state.x0 | state.x32;
        state.x150 = state.x32 & state.x16;
        state.x139 = state.x150 & state.x0;
        state.x113 = state.x16 | state.x32;
        state.x120 = state.x16 & ~state.x32;
        state.x89 = state.x120 | state.x32;
        state.x164 = state.x16 ^ state.x32;
        state.x157 = state.x0 | state.x164;
        // x103 (x61 & ~x15) gets x39 ORed in and joins x13. Through x142, which reads its entry
        // value, is masked by x7 and receives x160, the result is folded into x50.
        state.x103 = state.x39 | state.x103;
        state.x13 = state.x103 ^ state.x13;
        state.x142 = state.x13 ^ state.x142;
        state.x142 = state.x7 & state.x142;
        state.x142 = state.x160 ^ state.x142;
        state.x50 = state.x142 ^ state.x50;
        // x142 is reused for x15 & x61. x111 chains x31 and x128, which is still an entry value,
        // into x94; x94 is masked by x7, joined by x71 and folded into x28.
        state.x142 = state.x15 & state.x61;
        state.x111 = state.x142 ^ state.x111;
        state.x111 = state.x31 | state.x111;
        state.x111 = state.x128 ^ state.x111;
        state.x94 = state.x111 ^ state.x94;
        state.x94 = state.x94 & state.x7;
        state.x94 = state.x71 ^ state.x94;
        state.x28 = state.x94 ^ state.x28;
        // With the new x28, masks against x6 and x36 are prepared for the x44 group: x94 = x36 &
        // ~x28 & ~x6, x128 and x160 both get x6 & ~x28 & ~x36, and x13 gets x6 & ~x28.
        state.x94 = state.x28 | state.x6;
        state.x94 = state.x36 & ~state.x94;
        state.x71 = state.x28 | state.x36;
        state.x111 = state.x28 | state.x6;
        state.x128 = state.x6 & ~state.x28;
        state.x160 = state.x128 & ~state.x36;
        state.x128 = state.x128 & ~state.x36;
        state.x13 = state.x6 & ~state.x28;
        // x142 (x15 & x61) drops the x39 bits. Through x103, x68 and x159 the result is folded
        // into x54, and x68 is then reused as x54 & ~x0.
        state.x142 = state.x142 & ~state.x39;
        state.x103 = state.x142 & state.x31;
        state.x103 = state.x136 ^ state.x103;
        state.x68 = state.x103 ^ state.x68;
        state.x68 = state.x7 & ~state.x68;
        state.x142 = state.x31 & ~state.x142;
        state.x142 = state.x151 ^ state.x142;
        state.x159 = state.x142 ^ state.x159;
        state.x68 = state.x159 ^ state.x68;
        state.x54 = state.x68 ^ state.x54;
        state.x68 = state.x54 & ~state.x0;
        // x115 combines its entry value with x48 and x95 and, with x107, forms the term folded
        // into x19. The group that follows builds masks from x19 with x3, x11, x35, x91, x92,
        // x116, x134, x125 and x57, several of them read at their entry values.
        state.x115 = state.x48 & ~state.x115;
        state.x115 = state.x95 ^ state.x115;
        state.x107 = state.x115 ^ state.x107;
        state.x19 = state.x107 ^ state.x19;
        state.x107 = state.x3 & ~state.x19;
        state.x107 = state.x134 ^ state.x107;
        state.x107 = state.x107 & ~state.x11;
        state.x162 = state.x19 | state.x162;
        state.x162 = state.x91 ^ state.x162;
        state.x162 = state.x162 ^ state.x11;
        state.x115 = state.x92 & ~state.x19;
        state.x115 = state.x116 ^ state.x115;
        state.x95 = state.x19 | state.x91;
        state.x95 = state.x3 ^ state.x95;
        state.x108 = state.x95 ^ state.x108;
        state.x95 = state.x35 & ~state.x19;
        state.x95 = state.x92 ^ state.x95;
        state.x95 = state.x95 & state.x11;
        state.x159 = state.x19 | state.x35;
        state.x159 = state.x91 ^ state.x159;
        state.x159 = state.x11 | state.x159;
        state.x142 = state.x19 | state.x35;
        state.x151 = state.x116 ^ state.x19;
        state.x151 = state.x11 & ~state.x151;
        state.x151 = state.x142 ^ state.x151;
        state.x151 = state.x57 | state.x151;
        state.x142 = state.x3 & ~state.x19;
        state.x142 = state.x11 | state.x142;
        // (x134 & ~x19) ^ x134 equals x134 & x19: with x134 = 0110 and x19 = 0011, this gives 0100
        // ^ 0110 = 0010. The value updates x126, x107, x95 and x161.
        state.x103 = state.x134 & ~state.x19;
        state.x103 = state.x134 ^ state.x103;
        state.x126 = state.x103 ^ state.x126;
        state.x126 = state.x57 | state.x126;
        state.x107 = state.x103 ^ state.x107;
        state.x107 = state.x57 | state.x107;
        state.x95 = state.x103 ^ state.x95;
        state.x95 = state.x95 & ~state.x57;
        state.x95 = state.x19 ^ state.x95;
        state.x95 = state.x27 & ~state.x95;
        state.x161 = state.x103 ^ state.x161;
        // x103 is reused several times in this group, and each value is consumed before the next
        // write. The last version is x57 | (x35 ^ (x11 & (x35 ^ (x116 & ~x19)))), with x116 still
        // at its entry value.
        state.x103 = state.x11 | state.x19;
        state.x151 = state.x103 ^ state.x151;
        state.x151 = state.x27 & ~state.x151;
        state.x103 = state.x116 & ~state.x19;
        state.x103 = state.x35 ^ state.x103;
        state.x103 = state.x103 & state.x11;
        state.x103 = state.x35 ^ state.x103;
        state.x103 = state.x57 | state.x103;
        state.x136 = state.x19 | state.x91;
        // x134 is changed in place only after every earlier read of its entry value in this group,
        // since those reads need the old x134.
        state.x134 = state.x134 & ~state.x19;
        state.x134 = state.x92 ^ state.x134;
        state.x75 = state.x134 ^ state.x75;
        state.x75 = state.x75 & ~state.x57;
        state.x75 = state.x162 ^ state.x75;
        state.x162 = state.x125 & ~state.x19;
        state.x162 = state.x3 ^ state.x162;
        state.x162 = state.x162 & state.x11;
        state.x162 = state.x136 ^ state.x162;
        state.x126 = state.x162 ^ state.x126;
        // x116 is likewise updated only after its entry value has been read for x115, x151 and
        // x103. The new x116 gates x91, whose result reaches x42 through x103 and x151.
        state.x116 = state.x116 & ~state.x19;
        state.x116 = state.x91 ^ state.x116;
        state.x91 = state.x11 & ~state.x116;
        state.x91 = state.x115 ^ state.x91;
        state.x103 = state.x91 ^ state.x103;
        state.x151 = state.x103 ^ state.x151;
        state.x42 = state.x151 ^ state.x42;
        // x142 adds the new x116 and passes through x107 and x95 into x38.
        state.x142 = state.x116 ^ state.x142;
        state.x107 = state.x142 ^ state.x107;
        state.x95 = state.x107 ^ state.x95;
        state.x38 = state.x95 ^ state.x38;
        // x163 reads its entry value here. The x159 chain that uses it ends in x24, and x24 with
        // x2, x135, x149 and x32 drives the long group that follows.
        state.x163 = state.x19 | state.x163;
        state.x163 = state.x125 ^ state.x163;
        state.x159 = state.x163 ^ state.x159;
        state.x159 = state.x159 & ~state.x57;
        state.x159 = state.x161 ^ state.x159;
        state.x159 = state.x27 & ~state.x159;
        state.x159 = state.x126 ^ state.x159;
        state.x24 = state.x159 ^ state.x24;
        // x159 = x2 | x24 lets x93 and x158 fold in the new x24; x159 itself is then widened by
        // x135 and x149.
        state.x159 = state.x2 | state.x24;
        state.x93 = state.x159 ^ state.x93;
        state.x158 = state.x93 ^ state.x158;
        state.x158 = state.x32 & ~state.x158;
        state.x159 = state.x135 | state.x159;
        state.x159 = state.x149 | state.x159;
        state.x89 = state.x24 & state.x89;
        state.x89 = state.x32 ^ state.x89;
        state.x126 = state.x135 | state.x24;
        state.x161 = state.x24 & state.x120;
        // x125 = x2 ^ x24 is the base for several masks: x95 ORs it with x149, x107 and x116 both
        // take x125 & ~x135, and x142 XORs it with x135.
        state.x125 = state.x2 ^ state.x24;
        state.x95 = state.x149 | state.x125;
        state.x107 = state.x125 & ~state.x135;
        state.x107 = state.x2 ^ state.x107;
        state.x142 = state.x125 ^ state.x135;
        state.x116 = state.x125 & ~state.x135;
        state.x151 = state.x24 & state.x32;
        state.x151 = state.x0 | state.x151;
        state.x151 = state.x89 ^ state.x151;
        // x89 = x2 & ~x24 serves x103, x159 and x91. It is then rebuilt as x103 ^ (x32 & (x93 ^
        // (x89 & ~x149))).
        state.x89 = state.x2 & ~state.x24;
        state.x103 = state.x89 & ~state.x135;
        state.x103 = state.x103 & ~state.x149;
        state.x159 = state.x89 ^ state.x159;
        state.x159 = state.x32 & ~state.x159;
        state.x91 = state.x89 | state.x24;
        state.x115 = state.x91 ^ state.x135;
        state.x103 = state.x115 ^ state.x103;
        state.x89 = state.x89 & ~state.x149;
        state.x89 = state.x93 ^ state.x89;
        state.x89 = state.x32 & state.x89;
        state.x89 = state.x103 ^ state.x89;
        // x103 = x24 & x2, and x103 ^ (x103 & ~x135) reduces x115 to x24 & x2 & x135.
        state.x103 = state.x24 & state.x2;
        state.x93 = state.x103 & ~state.x149;
        state.x93 = state.x107 ^ state.x93;
        state.x93 = state.x32 & ~state.x93;
        state.x115 = state.x103 & ~state.x135;
        state.x115 = state.x103 ^ state.x115;
        state.x95 = state.x115 ^ state.x95;
        state.x95 = state.x32 & ~state.x95;
        state.x115 = state.x115 & ~state.x149;
        state.x115 = state.x126 ^ state.x115;
        state.x93 = state.x115 ^ state.x93;
        // x103 is reused as x142 ^ (x149 | x103) for x159, then as x164 ^ x24, where x164 is still
        // x16 ^ x32.
        state.x103 = state.x149 | state.x103;
        state.x103 = state.x142 ^ state.x103;
        state.x159 = state.x103 ^ state.x159;
        state.x103 = state.x164 ^ state.x24;
        state.x142 = state.x24 & ~state.x120;
        state.x142 = state.x150 ^ state.x142;
        state.x115 = state.x24 & state.x150;
        state.x157 = state.x115 ^ state.x157;
        state.x115 = state.x24 & ~state.x135;
        state.x140 = state.x24 ^ state.x140;
        state.x126 = state.x149 & ~state.x140;
        state.x126 = state.x107 ^ state.x126;
        state.x95 = state.x126 ^ state.x95;
        state.x126 = state.x24 & ~state.x164;
        state.x126 = state.x164 ^ state.x126;
        // x113 still holds x16 | x32, so x24 & ~x113 is zero wherever x16 or x32 is set.
        state.x113 = state.x24 & ~state.x113;
        state.x113 = state.x120 ^ state.x113;
        // x107 = x24 & ~x2, so x162 = x24 & ~x107 equals x24 & x2. The steps below reuse x162,
        // x136, x140 and x107 several times, and each read takes the value from the assignment
        // just before it.
        state.x107 = state.x24 & ~state.x2;
        state.x162 = state.x24 & ~state.x107;
        state.x136 = state.x135 | state.x162;
        state.x136 = state.x125 ^ state.x136;
        state.x136 = state.x136 & ~state.x149;
        state.x136 = state.x140 ^ state.x136;
        state.x158 = state.x136 ^ state.x158;
        state.x116 = state.x162 ^ state.x116;
        state.x115 = state.x162 ^ state.x115;
        state.x162 = state.x107 & ~state.x135;
        state.x162 = state.x107 ^ state.x162;
        state.x136 = state.x32 & ~state.x162;
        state.x140 = state.x135 | state.x107;
        state.x140 = state.x107 ^ state.x140;
        state.x140 = state.x149 & ~state.x140;
        state.x140 = state.x125 ^ state.x140;
        state.x136 = state.x140 ^ state.x136;
        state.x140 = state.x149 | state.x107;
        state.x140 = state.x115 ^ state.x140;
        state.x140 = state.x32 & state.x140;
        state.x140 = state.x162 ^ state.x140;
        state.x107 = state.x135 | state.x107;
        state.x107 = state.x91 ^ state.x107;
        state.x107 = state.x149 | state.x107;
        state.x107 = state.x116 ^ state.x107;
        state.x107 = state.x107 ^ state.x32;
        // x116 = x79 ^ (x24 & ~x76), with x79 = x32 & x16 and x76 = x32 & ~x16 from above. x91 and
        // x116 both OR it with x0, but x91 adds x113 while x116 adds x76.
        state.x116 = state.x24 & ~state.x76;
        state.x116 = state.x79 ^ state.x116;
        state.x91 = state.x0 | state.x116;
        state.x91 = state.x113 ^ state.x91;
        state.x116 = state.x0 | state.x116;
        state.x116 = state.x76 ^ state.x116;
        state.x113 = state.x24 & ~state.x32;
        state.x113 = state.x120 ^ state.x113;
        state.x113 = state.x0 | state.x113;
        state.x113 = state.x142 ^ state.x113;
        state.x79 = state.x24 & ~state.x79;
        state.x79 = state.x164 ^ state.x79;
        state.x79 = state.x0 | state.x79;
        state.x79 = state.x161 ^ state.x79;
        // x32 ^ (x24 & ~x32) equals x24 | x32: with x24 = 1010 and x32 = 0110, this gives 1000 ^
        // 0110 = 1110.
        state.x161 = state.x24 & ~state.x32;
        state.x161 = state.x32 ^ state.x161;
        state.x164 = state.x161 & ~state.x0;
        state.x164 = state.x24 ^ state.x164;
        state.x161 = state.x0 | state.x161;
        state.x76 = state.x24 & state.x76;
        state.x76 = state.x32 ^ state.x76;
        state.x161 = state.x76 ^ state.x161;
        state.x142 = state.x0 | state.x76;
        state.x142 = state.x103 ^ state.x142;
        state.x120 = state.x24 & ~state.x32;
        state.x120 = state.x0 | state.x120;
        state.x120 = state.x126 ^ state.x120;
        // x150 still holds x32 & x16 here. The chain ends in x103 ^ (x0 & (x16 ^ (x24 & x150))),
        // with x103 = x164 ^ x24, and is later XORed with the x8-masked x110.
        state.x150 = state.x24 & state.x150;
        state.x150 = state.x16 ^ state.x150;
        state.x150 = state.x0 & state.x150;
        state.x150 = state.x103 ^ state.x150;
        // x87 reads its entry value and x75's, combines them with x163 and x108 as updated in the
        // x19 group, x57 and x27, and is folded into x44. x44 and x6 then drive masks against x28
        // and x36.
        state.x87 = state.x163 ^ state.x87;
        state.x87 = state.x57 | state.x87;
        state.x87 = state.x108 ^ state.x87;
        state.x87 = state.x87 & state.x27;
        state.x87 = state.x75 ^ state.x87;
        state.x44 = state.x87 ^ state.x44;
        // x87 = x44 & ~x6 and x75 = x6 & ~x44. (x75 & ~x28) ^ x75 reduces x108 to x75 & x28 before
        // x36 clears bits.
        state.x87 = state.x44 & ~state.x6;
        state.x75 = state.x6 & ~state.x44;
        state.x108 = state.x75 & ~state.x28;
        state.x108 = state.x75 ^ state.x108;
        state.x108 = state.x108 & ~state.x36;
        state.x75 = state.x75 & ~state.x28;
        state.x75 = state.x87 ^ state.x75;
        // x163 and x75 receive the same value here. x75 is later replaced by x111 ^ x75, while
        // x163 later becomes x87 ^ x163.
        state.x163 = state.x75 & ~state.x36;
        state.x75 = state.x75 & ~state.x36;
        state.x103 = state.x44 ^ state.x6;
        state.x126 = state.x103 & ~state.x28;
        // x162 = x44 & x6, and x115 = x6 & ~x162 equals x6 & ~x44. x71 still holds x28 | x36, so
        // it becomes (x6 & ~x44) ^ (x28 | x36).
        state.x162 = state.x44 & state.x6;
        state.x115 = state.x6 & ~state.x162;
        state.x71 = state.x115 ^ state.x71;
        state.x125 = state.x28 | state.x115;
        state.x125 = state.x87 ^ state.x125;
        state.x125 = state.x125 ^ state.x36;
        state.x111 = state.x115 ^ state.x111;
        state.x134 = state.x111 & ~state.x36;
        state.x75 = state.x111 ^ state.x75;
        state.x13 = state.x162 ^ state.x13;
        state.x160 = state.x13 ^ state.x160;
        state.x92 = state.x162 & ~state.x28;
        state.x92 = state.x92 & ~state.x36;
        state.x92 = state.x115 ^ state.x92;
        state.x115 = state.x28 | state.x162;
        state.x67 = state.x6 | state.x44;
        state.x114 = state.x67 & ~state.x28;
        // (x28 | x67) ^ x67 equals x28 & ~x67. With x67 = x6 | x44, that is x28 & ~x6 & ~x44,
        // which is then XORed with x36.
        state.x123 = state.x28 | state.x67;
        state.x123 = state.x67 ^ state.x123;
        state.x123 = state.x123 ^ state.x36;
        // x59 is built from x67 and x87 and combined with x72 (x6 | x36). It is rebuilt twice more
        // before x60 & ~x59 reads it.
        state.x59 = state.x28 | state.x67;
        state.x59 = state.x87 ^ state.x59;
        state.x72 = state.x59 ^ state.x72;
        state.x59 = state.x67 & ~state.x28;
        state.x59 = state.x162 ^ state.x59;
        state.x59 = state.x59 & ~state.x36;
        // x67 & ~x6 with x67 = x6 | x44 equals x44 & ~x6, which is the value x87 already held.
        state.x87 = state.x67 & ~state.x6;
        state.x163 = state.x87 ^ state.x163;
        state.x126 = state.x87 ^ state.x126;
        state.x128 = state.x126 ^ state.x128;
        state.x126 = state.x36 & ~state.x126;
        state.x126 = state.x111 ^ state.x126;
        state.x111 = state.x28 | state.x87;
        state.x111 = state.x162 ^ state.x111;
        state.x134 = state.x111 ^ state.x134;
        state.x114 = state.x87 ^ state.x114;
        state.x114 = state.x36 | state.x114;
        state.x114 = state.x13 ^ state.x114;
        // x67 is still x6 | x44, so it becomes (x44 ^ x6) ^ (x28 | x6 | x44) before updating x59.
        state.x67 = state.x28 | state.x67;
        state.x67 = state.x103 ^ state.x67;
        state.x59 = state.x67 ^ state.x59;
        // x78 and x69 are read at their entry values, since both are first written further down.
        // x86 likewise starts from its entry value and, with x131, updates x1.
        state.x48 = state.x78 & state.x48;
        state.x48 = state.x69 ^ state.x48;
        state.x86 = state.x48 | state.x86;
        state.x86 = state.x131 ^ state.x86;
        // x1 becomes the main input for the next group, together with x17, x25, x33, x9 and x63.
        state.x1 = state.x86 ^ state.x1;
        // x86 = x17 & x1, so x17 & ~x86 gives x131 = x17 & ~x1.
        state.x86 = state.x17 & state.x1;
        state.x131 = state.x17 & ~state.x86;
        state.x131 = state.x25 | state.x131;
        state.x131 = state.x33 & state.x131;
        // x73 still holds x25 | x17 from the start of the method, so this XOR mixes entry inputs
        // with the new x1.
        state.x73 = state.x86 ^ state.x73;
        state.x73 = state.x33 & ~state.x73;
        state.x133 = state.x73 ^ state.x133;
        state.x133 = state.x63 | state.x133;
        // x86 ^ (x86 & ~x25) equals x86 & x25, i.e. x17 & x1 & x25. x86 and x73 then split it by
        // x33 into AND and AND-NOT forms.
        state.x73 = state.x86 & ~state.x25;
        state.x73 = state.x86 ^ state.x73;
        state.x86 = state.x33 & state.x73;
        state.x73 = state.x33 & ~state.x73;
        // x48 = x1 ^ x17 is reused through this group. x69 and x78 both start as x25 | x48, and
        // x78 then becomes x25 & ~x48.
        state.x48 = state.x1 ^ state.x17;
        state.x69 = state.x25 | state.x48;
        state.x78 = state.x25 | state.x48;
        state.x78 = state.x48 ^ state.x78;
        state.x78 = state.x33 & ~state.x78;
        // (x48 & ~x25) ^ x48 equals x48 & x25, and this value is added to both x86 and x131.
        state.x67 = state.x48 & ~state.x25;
        state.x67 = state.x48 ^ state.x67;
        state.x86 = state.x67 ^ state.x86;
        state.x131 = state.x67 ^ state.x131;
        // x85 still holds x17 & ~x25 as computed after the x25 update; XOR with x48 starts the
        // chain into x78.
        state.x85 = state.x48 ^ state.x85;
        state.x78 = state.x85 ^ state.x78;
        state.x78 = state.x9 | state.x78;
        state.x78 = state.x131 ^ state.x78;
        state.x78 = state.x63 | state.x78;
        // The updated x85 splits by x33: x131 takes the AND form and x85 keeps the AND-NOT form.
        state.x131 = state.x33 & state.x85;
        state.x85 = state.x85 & ~state.x33;
        state.x48 = state.x25 | state.x48;
        state.x48 = state.x1 ^ state.x48;
        state.x67 = state.x1 & ~state.x17;
        state.x67 = state.x67 ^ state.x25;
        state.x85 = state.x67 ^ state.x85;
        state.x103 = state.x25 | state.x1;
        state.x103 = state.x33 & ~state.x103;
        state.x103 = state.x48 ^ state.x103;
        state.x103 = state.x103 & ~state.x9;
        // x48 = x1 | x17 gives x13 through x33. After that, x48 & ~x17 equals x1 & ~x17 and is
        // used for x131 before x63 masks it.
        state.x48 = state.x1 | state.x17;
        state.x13 = state.x33 & state.x48;
        state.x13 = state.x67 ^ state.x13;
        state.x103 = state.x13 ^ state.x103;
        state.x48 = state.x48 & ~state.x17;
        state.x131 = state.x48 ^ state.x131;
        state.x131 = state.x9 | state.x131;
        state.x131 = state.x86 ^ state.x131;
        state.x131 = state.x63 & state.x131;
        // x65 combines its entry value with x1 and x97 (also an entry value) and is folded into
        // x60. x60 then masks values prepared in the x44 group: x128, x71, x94, x115, x92, x59,
        // x72 and x160.
        state.x65 = state.x1 | state.x65;
        state.x65 = state.x97 ^ state.x65;
        state.x60 = state.x65 ^ state.x60;
        state.x65 = state.x38 | state.x60;
        state.x128 = state.x60 & ~state.x128;
        state.x128 = state.x75 ^ state.x128;
        state.x71 = state.x60 & state.x71;
        state.x71 = state.x108 ^ state.x71;
        state.x71 = state.x71 | state.x52;
        // x108 = x60 & ~x22, so x22 | x108 reduces x75 to x22 | x60.
        state.x108 = state.x60 & ~state.x22;
        state.x75 = state.x22 | state.x108;
        state.x94 = state.x60 & ~state.x94;
        state.x94 = state.x134 ^ state.x94;
        state.x115 = state.x60 & ~state.x115;
        state.x115 = state.x163 ^ state.x115;
        state.x115 = state.x52 | state.x115;
        state.x163 = state.x22 | state.x60;
        // x71 has been ORed with x52; here it is combined with x92 before being folded into x3. x3
        // is read again when x57 and x41 are combined near the end.
        state.x92 = state.x60 & state.x92;
        state.x92 = state.x125 ^ state.x92;
        state.x71 = state.x92 ^ state.x71;
        state.x3 = state.x71 ^ state.x3;
        // x115 absorbs the rebuilt x59 and is XORed with x17. The result gates x89 and splits x134
        // later.
        state.x59 = state.x60 & ~state.x59;
        state.x59 = state.x126 ^ state.x59;
        state.x115 = state.x59 ^ state.x115;
        state.x115 = state.x115 ^ state.x17;
        // These are masks of x60 and x22. x92 = x22 & ~x126 with x126 = x22 & ~x60 reduces to x22
        // & x60.
        state.x59 = state.x60 & state.x22;
        state.x126 = state.x22 & ~state.x60;
        state.x71 = state.x38 & ~state.x126;
        state.x92 = state.x22 & ~state.x126;
        // x72 (x59 ^ (x6 | x36)) passes through x60, x123, x52 and x94 into x23.
        state.x72 = state.x60 & state.x72;
        state.x72 = state.x123 ^ state.x72;
        state.x72 = state.x52 | state.x72;
        state.x72 = state.x94 ^ state.x72;
        state.x23 = state.x72 ^ state.x23;
        // x160 passes through x60, x114, x52 and x128 into x5 and is then reused as x60 ^ x22.
        state.x160 = state.x60 & state.x160;
        state.x160 = state.x114 ^ state.x160;
        state.x160 = state.x160 & ~state.x52;
        state.x160 = state.x128 ^ state.x160;
        state.x5 = state.x160 ^ state.x5;
        state.x160 = state.x60 ^ state.x22;
        // x127 and x80 are read at their entry values to update x10. x127 is then reused for two
        // masks; (x25 | x1) ^ x1 reduces the second to x25 & ~x1.
        state.x127 = state.x1 | state.x127;
        state.x127 = state.x80 ^ state.x127;
        state.x10 = state.x127 ^ state.x10;
        state.x127 = state.x1 & ~state.x25;
        state.x127 = state.x17 ^ state.x127;
        state.x73 = state.x127 ^ state.x73;
        state.x127 = state.x25 | state.x1;
        state.x127 = state.x1 ^ state.x127;
        state.x80 = state.x33 & ~state.x127;
        state.x80 = state.x69 ^ state.x80;
        state.x80 = state.x9 | state.x80;
        // x137 reads its entry value and x152's, since x152 is first written in the x26 group, to
        // update x8. x8 then masks the values prepared with x24 and x0.
        state.x137 = state.x1 | state.x137;
        state.x137 = state.x152 ^ state.x137;
        state.x8 = state.x137 ^ state.x8;
        // x151, x157, x76, x120, x161 and x110 are each ANDed with x8, and x164 with NOT x8,
        // before being XORed with a partner. Several are also combined with x62, and the sums
        // update x41, x27, x31 and x84.
        state.x151 = state.x8 & state.x151;
        state.x151 = state.x116 ^ state.x151;
        state.x151 = state.x62 & state.x151;
        state.x157 = state.x8 & state.x157;
        state.x157 = state.x79 ^ state.x157;
        state.x157 = state.x157 | state.x62;
        state.x76 = state.x8 & state.x76;
        state.x76 = state.x139 ^ state.x76;
        state.x76 = state.x62 | state.x76;
        state.x120 = state.x8 & state.x120;
        state.x120 = state.x91 ^ state.x120;
        state.x120 = state.x120 & ~state.x62;
        state.x161 = state.x8 & state.x161;
        state.x161 = state.x113 ^ state.x161;
        state.x76 = state.x161 ^ state.x76;
        state.x41 = state.x76 ^ state.x41;
        state.x164 = state.x8 & ~state.x164;
        state.x164 = state.x142 ^ state.x164;
        state.x157 = state.x164 ^ state.x157;
        state.x27 = state.x157 ^ state.x27;
        // x5 ^ (x5 & ~x27) equals x5 & x27. The next lines give x27 | x5, x5 ^ x27 and x5 & ~x27.
        state.x157 = state.x5 & ~state.x27;
        state.x157 = state.x5 ^ state.x157;
        state.x142 = state.x27 | state.x5;
        state.x76 = state.x5 ^ state.x27;
        state.x161 = state.x5 & ~state.x27;
        state.x151 = state.x164 ^ state.x151;
        state.x31 = state.x151 ^ state.x31;
        state.x110 = state.x8 & state.x110;
        state.x110 = state.x150 ^ state.x110;
        state.x120 = state.x110 ^ state.x120;
        state.x84 = state.x120 ^ state.x84;
        // x120 and x110 use the freshly updated x84.
        state.x120 = state.x5 | state.x84;
        state.x110 = state.x5 & ~state.x84;
        // x64 and x145 are read at their entry values to update x58. x58 with x34 and x42 then
        // supplies the masks for the x26 group.
        state.x64 = state.x64 & ~state.x1;
        state.x64 = state.x145 ^ state.x64;
        state.x58 = state.x64 ^ state.x58;
        state.x64 = state.x42 & state.x58;
        state.x145 = state.x34 ^ state.x58;
        state.x150 = state.x42 & state.x145;
        // x164 = x58 | (x34 & ~x58) equals x58 | x34, and x139 = x58 & ~(x58 & ~x34) equals x58 &
        // x34.
        state.x151 = state.x34 & ~state.x58;
        state.x164 = state.x58 | state.x151;
        state.x113 = state.x34 | state.x58;
        state.x91 = state.x58 & ~state.x34;
        state.x139 = state.x58 & ~state.x91;
        state.x79 = state.x50 & ~state.x91;
        // x116 = x1 & ~x25 enters x137, which with x133 updates x40. x40 then masks x140, x89, x95
        // and x93 to update x15, x89, x37 and x19.
        state.x116 = state.x1 & ~state.x25;
        state.x137 = state.x116 & ~state.x33;
        state.x137 = state.x9 | state.x137;
        state.x137 = state.x85 ^ state.x137;
        state.x133 = state.x137 ^ state.x133;
        state.x40 = state.x133 ^ state.x40;
        state.x140 = state.x40 & ~state.x140;
        state.x140 = state.x136 ^ state.x140;
        state.x15 = state.x140 ^ state.x15;
        state.x140 = state.x15 & ~state.x23;
        state.x136 = state.x31 | state.x15;
        state.x133 = state.x15 & state.x23;
        state.x89 = state.x40 & ~state.x89;
        state.x89 = state.x158 ^ state.x89;
        state.x89 = state.x89 ^ state.x1;
        // x158 pairs the new x89 with x115 as adjusted by x17.
        state.x158 = state.x89 & state.x115;
        state.x95 = state.x40 & ~state.x95;
        state.x95 = state.x107 ^ state.x95;
        // x37 is updated a second time, and x95 and x107 immediately derive its masks with x5.
        state.x37 = state.x95 ^ state.x37;
        state.x95 = state.x37 & ~state.x5;
        state.x107 = state.x5 | state.x37;
        state.x93 = state.x40 & state.x93;
        state.x93 = state.x159 ^ state.x93;
        state.x19 = state.x93 ^ state.x19;
        state.x93 = state.x19 & ~state.x27;
        state.x159 = state.x27 | state.x19;
        // x116 (x1 & ~x25) is ANDed with x33 and chained through x131 into x26. x26 is the main
        // input for the rest of the method, with x34, x58, x42, x135, x2, x105 and x50.
        state.x116 = state.x33 & state.x116;
        state.x116 = state.x127 ^ state.x116;
        state.x116 = state.x9 | state.x116;
        state.x116 = state.x73 ^ state.x116;
        state.x131 = state.x116 ^ state.x131;
        state.x26 = state.x131 ^ state.x26;
        // x113 still holds x34 | x58. After it masks x26, it is reassigned x113 ^ x26.
        state.x131 = state.x26 & ~state.x113;
        state.x131 = state.x42 & state.x131;
        state.x73 = state.x26 & ~state.x58;
        state.x73 = state.x42 | state.x73;
        state.x113 = state.x113 ^ state.x26;
        state.x131 = state.x113 ^ state.x131;
        state.x127 = state.x26 & state.x34;
        state.x127 = state.x58 ^ state.x127;
        state.x127 = state.x42 & state.x127;
        state.x137 = state.x26 & ~state.x91;
        state.x137 = state.x151 ^ state.x137;
        state.x85 = state.x42 & state.x137;
        state.x85 = state.x139 ^ state.x85;
        state.x152 = state.x26 & state.x164;
        state.x152 = state.x34 ^ state.x152;
        state.x64 = state.x152 ^ state.x64;
        state.x64 = state.x50 & state.x64;
        // x152 = x135 | x26, and x69 and x152 both become x2 | x152. x152 then adds x26 by XOR,
        // giving (x2 | x135) & ~x26.
        state.x152 = state.x135 | state.x26;
        state.x69 = state.x2 | state.x152;
        state.x152 = state.x2 | state.x152;
        state.x152 = state.x26 ^ state.x152;
        state.x128 = state.x26 & ~state.x34;
        state.x128 = state.x145 ^ state.x128;
        state.x114 = state.x42 & state.x128;
        state.x128 = state.x128 & ~state.x42;
        state.x72 = state.x26 & ~state.x139;
        state.x72 = state.x58 ^ state.x72;
        // x94 = x26 & x135 seeds x123, x125 and x134. x134 becomes x94 ^ ((x94 ^ x2) | x34) and is
        // then ORed with x105.
        state.x94 = state.x26 & state.x135;
        state.x123 = state.x94 & ~state.x34;
        state.x123 = state.x118 ^ state.x123;
        state.x123 = state.x123 & ~state.x105;
        state.x125 = state.x94 & ~state.x2;
        state.x134 = state.x94 ^ state.x2;
        state.x134 = state.x134 | state.x34;
        state.x134 = state.x94 ^ state.x134;
        state.x134 = state.x105 | state.x134;
        // x91 is still x58 & ~x34. (x26 & ~x91) and x91 share no bits, so their XOR equals x26 |
        // x91: with x26 = 1100 and x91 = 1010, 0100 ^ 1010 = 1110.
        state.x97 = state.x26 & ~state.x91;
        state.x97 = state.x91 ^ state.x97;
        state.x97 = state.x97 & ~state.x42;
        state.x97 = state.x137 ^ state.x97;
        state.x79 = state.x97 ^ state.x79;
        // x97 is reused as x135 ^ x26. x69 = x97 ^ (x2 | x135 | x26) then splits by x34 into x137
        // (AND, then ORed with x105) and x69 (AND-NOT).
        state.x97 = state.x135 ^ state.x26;
        state.x69 = state.x97 ^ state.x69;
        state.x137 = state.x34 & state.x69;
        state.x137 = state.x105 | state.x137;
        state.x69 = state.x34 & ~state.x69;
        state.x86 = state.x2 | state.x97;
        state.x48 = state.x86 | state.x34;
        state.x48 = state.x152 ^ state.x48;
        state.x134 = state.x48 ^ state.x134;
        state.x134 = state.x10 & state.x134;
        state.x86 = state.x86 & ~state.x34;
        // x48 = x26 & ~x135, so x26 & ~x48 reduces to x26 & x135, which x2 then widens.
        state.x48 = state.x26 & ~state.x135;
        state.x96 = state.x48 ^ state.x96;
        state.x96 = state.x96 & ~state.x105;
        state.x152 = state.x48 ^ state.x2;
        state.x48 = state.x26 & ~state.x48;
        state.x48 = state.x2 | state.x48;
        state.x48 = state.x94 ^ state.x48;
        state.x48 = state.x34 & ~state.x48;
        state.x48 = state.x97 ^ state.x48;
        // x91 ^ (x26 & x91) equals x91 & ~x26.
        state.x13 = state.x26 & state.x91;
        state.x13 = state.x91 ^ state.x13;
        state.x13 = state.x42 & ~state.x13;
        state.x13 = state.x113 ^ state.x13;
        state.x64 = state.x13 ^ state.x64;
        state.x13 = state.x26 & ~state.x34;
        state.x13 = state.x58 ^ state.x13;
        state.x128 = state.x13 ^ state.x128;
        state.x128 = state.x50 & ~state.x128;
        state.x113 = state.x42 & ~state.x13;
        state.x113 = state.x72 ^ state.x113;
        state.x113 = state.x50 & state.x113;
        // x145 is still x34 ^ x58, and (x26 & ~x145) ^ x145 equals x26 | x145 by the same
        // disjoint-XOR pattern as x97.
        state.x72 = state.x26 & ~state.x145;
        state.x72 = state.x145 ^ state.x72;
        state.x150 = state.x72 ^ state.x150;
        state.x150 = state.x50 & ~state.x150;
        state.x150 = state.x85 ^ state.x150;
        state.x150 = state.x4 | state.x150;
        state.x72 = state.x42 & ~state.x72;
        state.x85 = state.x26 & ~state.x151;
        state.x85 = state.x145 ^ state.x85;
        state.x85 = state.x42 | state.x85;
        state.x85 = state.x13 ^ state.x85;
        state.x113 = state.x85 ^ state.x113;
        state.x150 = state.x113 ^ state.x150;
        // The combined x113, x85 and x4-gated x150 update x7. x136 (x31 | x15) is then ANDed with
        // the new x7.
        state.x7 = state.x150 ^ state.x7;
        state.x136 = state.x7 & state.x136;
        // x150 is reused as x139 ^ (x26 & ~x34), with x139 = x58 & x34. (x42 & ~x150) ^ x150 then
        // equals x150 | x42, because the two parts share no bits.
        state.x150 = state.x26 & ~state.x34;
        state.x150 = state.x139 ^ state.x150;
        state.x139 = state.x42 & ~state.x150;
        state.x139 = state.x150 ^ state.x139;
        state.x150 = state.x26 & state.x58;
        state.x150 = state.x145 ^ state.x150;
        state.x145 = state.x42 & state.x150;
        state.x145 = state.x34 ^ state.x145;
        state.x145 = state.x50 & state.x145;
        state.x145 = state.x127 ^ state.x145;
        state.x145 = state.x4 | state.x145;
        state.x73 = state.x150 ^ state.x73;
        state.x128 = state.x73 ^ state.x128;
        state.x145 = state.x128 ^ state.x145;
        // x21 is updated. x145 = x37 & ~x21 and x128 = x37 & ~x145, which equals x37 & x21, start
        // a group of masks over x21, x37, x5 and x84.
        state.x21 = state.x145 ^ state.x21;
        state.x145 = state.x37 & ~state.x21;
        state.x128 = state.x37 & ~state.x145;
        state.x107 = state.x145 ^ state.x107;
        state.x107 = state.x107 & ~state.x84;
        state.x107 = state.x21 ^ state.x107;
        state.x73 = state.x5 | state.x145;
        state.x73 = state.x37 ^ state.x73;
        state.x73 = state.x84 | state.x73;
        state.x150 = state.x5 | state.x145;
        state.x127 = state.x145 & ~state.x5;
        // x85 and x13 both start as x5 | (x21 & ~x37). x13 adds x128 (x37 & x21), while x85 waits
        // for the next x128.
        state.x113 = state.x21 & ~state.x37;
        state.x85 = state.x5 | state.x113;
        state.x13 = state.x5 | state.x113;
        state.x13 = state.x128 ^ state.x13;
        // x37 | (x21 & ~x37) equals x37 | x21.
        state.x128 = state.x37 | state.x113;
        state.x85 = state.x128 ^ state.x85;
        state.x85 = state.x84 | state.x85;
        state.x128 = state.x128 & ~state.x5;
        state.x128 = state.x21 ^ state.x128;
        state.x85 = state.x128 ^ state.x85;
        state.x113 = state.x113 & ~state.x5;
        state.x113 = state.x145 ^ state.x113;
        state.x110 = state.x113 ^ state.x110;
        // x113 = x37 | x21 joins x95 (x37 & ~x5) to build x113 and x73. x95 is then reused as x21
        // ^ x5 for x145 and for itself.
        state.x113 = state.x37 | state.x21;
        state.x95 = state.x113 ^ state.x95;
        state.x113 = state.x84 & ~state.x95;
        state.x113 = state.x21 ^ state.x113;
        state.x73 = state.x95 ^ state.x73;
        state.x95 = state.x21 ^ state.x5;
        state.x145 = state.x95 | state.x84;
        state.x145 = state.x127 ^ state.x145;
        state.x95 = state.x95 | state.x84;
        state.x95 = state.x13 ^ state.x95;
        // x13 = x21 ^ x37 and x150, still x5 | x145, are combined and folded into x120.
        state.x13 = state.x21 ^ state.x37;
        state.x150 = state.x13 ^ state.x150;
        state.x120 = state.x150 ^ state.x120;
        // x164 still holds x58 | x34 here. The chain through x72, x50, x131, x4 and x79 is folded
        // into x57.
        state.x150 = state.x26 & state.x164;
        state.x72 = state.x150 ^ state.x72;
        state.x72 = state.x50 & state.x72;
        state.x72 = state.x131 ^ state.x72;
        state.x72 = state.x72 & ~state.x4;
        state.x72 = state.x79 ^ state.x72;
        state.x57 = state.x72 ^ state.x57;
        // With the new x57 and x41, x72 and x79 get x57 & ~x41, and x131, x150 and x128 all get
        // x57 & x41. x127 becomes x3 & (x41 ^ x57).
        state.x72 = state.x57 & ~state.x41;
        state.x79 = state.x57 & ~state.x41;
        state.x131 = state.x57 & state.x41;
        state.x150 = state.x57 & state.x41;
        state.x13 = state.x57 & state.x3;
        state.x127 = state.x41 ^ state.x57;
        state.x127 = state.x3 & state.x127;
        state.x128 = state.x57 & state.x41;
        // x164 = x151 ^ (x26 & x164), with x151 = x34 & ~x58. Through x114, x50, x139 (x150 |
        // x42), x4 and x64 it updates x47.
        state.x164 = state.x26 & state.x164;
        state.x164 = state.x151 ^ state.x164;
        state.x114 = state.x164 ^ state.x114;
        state.x114 = state.x50 & ~state.x114;
        state.x114 = state.x139 ^ state.x114;
        state.x114 = state.x114 & ~state.x4;
        state.x114 = state.x64 ^ state.x114;
        state.x47 = state.x114 ^ state.x47;
        // x114 = x135 & ~x26, so x64 = x114 | x26 equals x135 | x26, and x139 = x135 ^ (x64 &
        // ~x2).
        state.x114 = state.x135 & ~state.x26;
        state.x64 = state.x114 | state.x26;
        state.x139 = state.x64 & ~state.x2;
        state.x139 = state.x135 ^ state.x139;
        state.x86 = state.x139 ^ state.x86;
        state.x137 = state.x86 ^ state.x137;
        state.x134 = state.x137 ^ state.x134;
        // x134 adds x25 and is split by x115: x137 and x164 both get x115 | x134, and x86 and x151
        // both get x134 & ~x115.
        state.x134 = state.x134 ^ state.x25;
        state.x137 = state.x115 | state.x134;
        state.x86 = state.x134 & ~state.x115;
        state.x164 = state.x115 | state.x134;
        state.x151 = state.x134 & ~state.x115;
        state.x69 = state.x139 ^ state.x69;
        // x64 becomes (x135 | x26) & ~x2 & ~x34, is XORed with x125 (still x94 & ~x2) and is
        // masked by x10.
        state.x64 = state.x64 & ~state.x2;
        state.x64 = state.x64 & ~state.x34;
        state.x64 = state.x125 ^ state.x64;
        state.x64 = state.x10 & ~state.x64;
        // x141 still holds x135 & ~x2. With x114, x34, x2 and x105, it forms the term combined
        // with x125 below.
        state.x141 = state.x114 ^ state.x141;
        state.x141 = state.x141 | state.x34;
        state.x141 = state.x2 ^ state.x141;
        state.x141 = state.x105 | state.x141;
        // x125 = x135 ^ (x2 | x114) is used twice: x34 & x125 feeds x91 and x125 & ~x34 feeds
        // x141.
        state.x125 = state.x2 | state.x114;
        state.x125 = state.x135 ^ state.x125;
        state.x91 = state.x34 & state.x125;
        state.x91 = state.x152 ^ state.x91;
        state.x91 = state.x91 & ~state.x105;
        state.x91 = state.x48 ^ state.x91;
        state.x125 = state.x125 & ~state.x34;
        state.x125 = state.x97 ^ state.x125;
        state.x141 = state.x125 ^ state.x141;
        // x114 ^ (x114 & ~x2) reduces to x114 & x2. Masked by x34 and XORed with x118 (x2 &
        // ~x135), it builds x123, which x10 masks before x91 joins and the result updates x39.
        state.x125 = state.x114 & ~state.x2;
        state.x125 = state.x114 ^ state.x125;
        state.x125 = state.x34 & state.x125;
        state.x125 = state.x118 ^ state.x125;
        state.x123 = state.x125 ^ state.x123;
        state.x123 = state.x10 & ~state.x123;
        state.x123 = state.x91 ^ state.x123;
        state.x39 = state.x123 ^ state.x39;
        // From the new x39, x123 and x125 both take x39 & ~x31, x118 and x48 both take x39 & x31,
        // and x91 takes x31 ^ x39.
        state.x123 = state.x39 & ~state.x31;
        state.x91 = state.x31 ^ state.x39;
        state.x125 = state.x39 & ~state.x31;
        state.x118 = state.x39 & state.x31;
        state.x48 = state.x39 & state.x31;
        // x67 = x97 ^ (x2 | x114), with x97 = x135 ^ x26, is the last assignment. Its value stays
        // in the shared state after process returns.
        state.x67 = state.x2 | state.x114;
        state.x67 = state.x97 ^ state.x67;
    }
}
