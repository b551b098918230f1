/*
 * Assistance list reply. The response object adds needAssistantList to Meta's status and message;
 * the list is null when the key is missing.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;
import java.util.List;

public class GetNeedAssistantResult implements Serializable {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response extends Meta {
        private List<NeedAssistant> needAssistantList;

        public List<NeedAssistant> getNeedAssistantList() {
            return needAssistantList;
        }
    }
}
