// Stand-in for Lottie's RenderMode (how an animation is drawn).
package com.airbnb.lottie

enum class RenderMode { AUTOMATIC, HARDWARE, SOFTWARE }
