package unnamed;

/**
 * One step over a shared CipherState (BitsliceRound, BitsliceRound2, StateMixer). The byte arrays
 * are handed on to the step, which may ignore them.
 */
interface BlockTransform {
    void process(byte[] input, byte[] output);
}
