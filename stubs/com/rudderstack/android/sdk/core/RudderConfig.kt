// Stand-in for RudderStack's SDK config (named as a type only).
package com.rudderstack.android.sdk.core

class RudderConfig
