/*
 * Pairs building a request with handling its answer, so ApiExecutor can match the two by index.
 */
package network;

/**
 * One API call: createRequest runs on the main thread before the call, onResponse gets the
 * answer's body on the main thread after it.
 */
public interface ApiCallback extends ApiRequest.ApiRequestCallback {

	ApiRequest createRequest();
}
