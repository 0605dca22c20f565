package portal;

/**
 * Answers one request code. Each area registers its codes from its own class into the server's
 * table (see PortalServer's constructor).
 */
interface Handler {
    ApiReply handle(ApiRequest req) throws Exception;
}
