/*
 * Defines the actions that can be requested for force powers, upgrades, ability slots, ability
 * ordering, kyber color selection and hold, and gives each one a fixed integer id. byId turns an
 * id back into its constant, and kyberColorAction maps a kyber crystal color value to the matching
 * selection action.
 */
package pl.nordetec.ssw.force;

import pl.nordetec.ssw.item.KyberCrystalData;

public enum ForceAction {
    CHOKE_START(0),
    CHOKE_STOP(1),
    MEDITATE(2),
    CANCEL_MEDITATION(3),
    UPGRADE_PUSH(4),
    UPGRADE_PULL(5),
    UPGRADE_BARRIER(6),
    UPGRADE_MIND_CONTROL(7),
    UPGRADE_FORCE_CAPACITY(8),
    ACTIVATE_SLOT_1(9),
    ACTIVATE_SLOT_2(10),
    ACTIVATE_SLOT_3(11),
    ROTATE_ABILITIES_PREVIOUS(12),
    ROTATE_ABILITIES_NEXT(13),
    ORDER_0_UP(14),
    ORDER_0_DOWN(15),
    ORDER_1_UP(16),
    ORDER_1_DOWN(17),
    ORDER_2_UP(18),
    ORDER_2_DOWN(19),
    ORDER_3_UP(20),
    ORDER_3_DOWN(21),
    SELECT_KYBER_BLUE(22),
    SELECT_KYBER_CYAN(23),
    SELECT_KYBER_GREEN(24),
    SELECT_KYBER_PURPLE(25),
    SELECT_KYBER_YELLOW(26),
    SELECT_KYBER_ORANGE(27),
    SELECT_KYBER_MAGENTA(28),
    SELECT_KYBER_INDIGO(29),
    UPGRADE_FORCE_REGENERATION(30),
    UPGRADE_FORCE_EFFICIENCY(31),
    UPGRADE_SABER_MASTERY(32),
    UPGRADE_RESERVOIR_MINOR(33),
    UPGRADE_VITALITY_MINOR(34),
    UPGRADE_KINETIC_MINOR(35),
    HOLD_START(36),
    HOLD_STOP(37),
    UPGRADE_STASIS(38),
    UPGRADE_LEAP(39),
    ORDER_4_UP(40),
    ORDER_4_DOWN(41),
    ORDER_5_UP(42),
    ORDER_5_DOWN(43),
    UPGRADE_GUARDIAN_DEFLECTION_MINOR(44),
    UPGRADE_GUARDIAN_REPULSE(45),
    UPGRADE_SCHOLAR_INSIGHT_MINOR(46),
    UPGRADE_SCHOLAR_WISDOM_MINOR(47),
    UPGRADE_SCHOLAR_HEAL(48),
    UPGRADE_SENTINEL_AGILITY_MINOR(49),
    UPGRADE_SENTINEL_DASH(50),
    UPGRADE_BALANCE_HARMONY_MINOR(51),
    UPGRADE_BALANCE_WAVE(52),
    UPGRADE_DARK_CHOKE(53),
    UPGRADE_DARK_CRUELTY_MINOR(54),
    UPGRADE_DARK_LIGHTNING(55),
    UPGRADE_DARK_DRAIN_MINOR(56),
    UPGRADE_DARK_RAGE(57),
    ORDER_6_UP(58),
    ORDER_6_DOWN(59),
    ORDER_7_UP(60),
    ORDER_7_DOWN(61),
    ORDER_8_UP(62),
    ORDER_8_DOWN(63),
    ORDER_9_UP(64),
    ORDER_9_DOWN(65),
    ORDER_10_UP(66),
    ORDER_10_DOWN(67);

    /**
     * Each id is written out per constant rather than taken from ordinal(), so reordering the
     * constants leaves every id unchanged; the ids here run from 0 to 67 with no gaps or repeats.
     */
    private final int wireId;

    ForceAction(int wireId) {
        this.wireId = wireId;
    }

    public int wireId() {
        return wireId;
    }

    /**
     * Scans every constant in declaration order, so the cost grows with the size of the enum. An
     * id that no constant has, such as 68 or -1, returns null, so callers must check for null.
     */
    public static ForceAction byId(int id) {
        for (ForceAction action : values()) {
            if (action.wireId == id) {
                return action;
            }
        }
        return null;
    }

    /**
     * Any color value not listed falls to SELECT_KYBER_BLUE, so blue needs no case of its own and
     * an unlisted color is never rejected; the case labels must be distinct compile-time constants
     * or the switch will not compile.
     */
    public static ForceAction kyberColorAction(int color) {
        return switch (color) {
            case KyberCrystalData.CYAN -> SELECT_KYBER_CYAN;
            case KyberCrystalData.GREEN -> SELECT_KYBER_GREEN;
            case KyberCrystalData.PURPLE -> SELECT_KYBER_PURPLE;
            case KyberCrystalData.YELLOW -> SELECT_KYBER_YELLOW;
            case KyberCrystalData.ORANGE -> SELECT_KYBER_ORANGE;
            case KyberCrystalData.MAGENTA -> SELECT_KYBER_MAGENTA;
            case KyberCrystalData.INDIGO -> SELECT_KYBER_INDIGO;
            default -> SELECT_KYBER_BLUE;
        };
    }
}
