package com.zenredor.sirix.model.techservices.network.responses.social;

/**
 * Note: not contain any information.
 */
public class UpdateAvatarResponse {
}
