// Stand-in for the Flutter engine's message codec; the stand-in messenger passes objects as they are.
package bridge

interface MessageCodec
