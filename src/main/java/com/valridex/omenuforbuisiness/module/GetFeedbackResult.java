/*
 * Feedback list reply. The response object carries status and message from Meta, plus the
 * feedbacks array, which is null if the key is absent.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;
import java.util.List;

public class GetFeedbackResult implements Serializable {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response extends Meta {
        private List<Feedback> feedbacks;

        public List<Feedback> getFeedbacks() {
            return feedbacks;
        }
    }
}
