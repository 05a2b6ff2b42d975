/*
 * Holds one HTTP result: body bytes, and statusCode, which stays -1 when no response arrived.
 */
package unnamed;

public final class NetworkResponse {
    /**
     * 执行请求后的结果
     */
    public byte[] body;

    /**
     * 请过请求之后的情况判断，200表示成功
     */
    public int statusCode = -1;
}
