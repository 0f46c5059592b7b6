package messaging

/** The client of the token service; its replies are Bundles that CallbackAdapter turns into tokens. */
class TokenClient
