/*
 * English text tables held as public static arrays and read by position: UI captions, error
 * messages, and the two error labels that StringResources returns for the US locale.
 */
package com.iflytek.cloud.resource;

public class EnglishStrings {
	
	/**
	 * Eight UI captions read by position, so inserting or reordering entries changes which text
	 * each index yields.
	 */
	public static String[] uiStrings = {"Help", "Connecting server...", "Speak now", "Getting result...", 
		"Getting audio...", "Error", "iFLYTEK TTS", "Uploading data"}; 

	/**
	 * Seventy-two messages, with slot 0 holding no text. TraditionalChineseStrings.errorMessages
	 * keeps its counterparts at the same indexes, so both lists must be edited together.
	 */
	public static String[] errorMessages = {
		"",
		"Network failure",
		"Access result timeout",
		"Invalid network connection",
		"Permission denied",
		"Invalid result",
		"Connect to server failed",
		"Invalid parameter",
		"Unexpected error",
		"Recording failed",
		"No match",
		"No speech detected",
		"Coding error",
		"Invalid text",
		"Open file failed",
		"Audioplayer error",
		"Out of memory",
		"Text overflow",
		"Login check failed",
		"Network is busy",
		"Invalid data",
		"Invalid grammar",
		"Local resource failed",
	   	"invalid user",
	   	"invalid password",
	   	
	   	"Permission denied VoiceApp",
		"Browser not installed",
		"engine busy,please wait",
		"engine init fail",
		"engine not installed",
		"local engine error",
		"script error",
		"invalid authorization",
		
	   	"No picture detected",
	   	"Picture no content",
	   	"Silent or low volume",
	   	"Noisy or short audio",
	   	"Not paper data",
	   	"Wrong paper content",
	   	"Wrong audio format",
	   	"Other data exception",
	   	"Wrong paper format",
	   	"Exist unlisted word",
	   	
	   	/** 人脸异常错误码 **/
		"Face not detected",
		"Face inclined to left",
		"Face inclined to right",
		"Face clockwise rotated",
		"Face anti-clockwise rotated",
		"Wrong image size",
		"Abnormal illumination",
		"Face occultation",

		"Invalid model",
		"Illegal input type",
		"Incomplete input",
		"Too much input data",
		
		"Kernel exception", 
		"Rgn exceeded 9",
		"Truncated sonic wave", 
		"Too much noise", 
		"Low volume",
		"Zero audio",		
		"Short audio",		
		"Mismatching audio",		
		"No enough audio",
		
		"Model not found", 
		"Model is creating",
		"Already existed", 
		"Group not existed", 
		"Group is empty", 
		"User not in group",
		"Overflow",
		"Unavailable authid"
	};

	/**
	 * Index 0 is the error-code caption and index 1 the fallback message; getLabel returns an
	 * empty string for any other index.
	 */
	public static String[] errorLabels = {"Error code", "Unexpected error"};
}
