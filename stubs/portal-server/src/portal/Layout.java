package portal;

import java.util.Set;

/**
 * Reply layouts, one per group of request codes, as the app's ZjsyParseResponse reads them: the
 * encrypted envelope (header.retStatus "0"), result "1", success "true", the weather reply that
 * always counts, and the default code 10000 with msg and data.
 */
enum Layout {
    ENVELOPE, RESULT, SUCCESS, ALWAYS, CODE;

    /** Codes RestClient sends as {"header","body"} and ZjsyParseResponse reads as an envelope. */
    static final Set<Integer> ENVELOPE_CODES = Set.of(
            100104, 100103, 100099, 100098, 100089, 100088, 100087, 100086, 100084, 100082,
            100081, 100080, 100079, 100078, 100077, 100075, 100074, 100073, 100072, 100071,
            100070, 100069, 100068, 100067, 100066, 100065, 100064, 100063, 100062, 100061,
            100060, 100059, 100058, 100057, 100056, 100055, 100054, 100053, 100052, 100051,
            100048, 100050, 100046, 100045, 100044, 100043, 100042, 100041, 100040, 100039,
            100038, 100037, 100034, 100035, 100036);

    private static final Set<Integer> RESULT_CODES = Set.of(
            100004, 100097, 100096, 100095, 100094, 100093, 100092, 100025, 100076, 100106);

    private static final Set<Integer> SUCCESS_CODES = Set.of(100110, 100111, 100113);

    static Layout forCode(int code) {
        if (ENVELOPE_CODES.contains(code)) {
            return ENVELOPE;
        }
        if (RESULT_CODES.contains(code)) {
            return RESULT;
        }
        if (SUCCESS_CODES.contains(code)) {
            return SUCCESS;
        }
        if (code == 100028) {
            return ALWAYS;
        }
        return CODE;
    }
}
