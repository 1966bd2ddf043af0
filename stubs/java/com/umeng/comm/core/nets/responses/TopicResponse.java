// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

public class TopicResponse extends Response {
}
