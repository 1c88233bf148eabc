// Server stand-in: one route of the table; computes an answer from the store and the request.
package com.veldania.stubserver;

public interface Route {
    Answer handle(Req req) throws Exception;
}
