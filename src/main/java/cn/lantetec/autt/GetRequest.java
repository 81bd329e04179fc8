package cn.lantetec.autt;

/**
 *
 * Method: GET <br>
 * Body: no <br>
 * Param: need
 *
 */
public interface GetRequest extends Request {
    /**
     * @param param object whose fields are added to the request params. If param is null, nothing is added.
     * @return Return to yourself for chain calls
     */
    GetRequest param(Object param);

    /**
     *
     * @param key key
     * @param val val. If val is null, val set ""
     * @return Return to yourself for chain calls
     */
    GetRequest param(String key, Object val);
}
